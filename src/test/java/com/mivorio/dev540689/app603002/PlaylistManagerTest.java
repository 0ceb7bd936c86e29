/*
 * Tests the playlist manager service by calling onHandleIntent with LOAD and EXPAND intents and
 * reading back its broadcasts, its static status and its static current playlist. A local
 * HttpServer on a free port serves an RSS feed, and FeedManager answers the track arrays so that
 * their second entry is that server's feed URL. setUp clears the static current playlist so tests
 * do not see each other's results, and the tests that expand seed a playlist first. Cancellation
 * is tested by running an expansion on a worker thread that two latches hold inside the HTTP
 * request. A last test repeats expand, save, load and cancel for every screen's manager by
 * reflection.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.res.Resources;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Drives Audio141150_PlaylistManager through its intents. EXPAND reads a feed from an HttpServer on
 * 127.0.0.1: the manager's resources answer the files array with that server's URL.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistManagerTest {
	/**
	 * Actions carry the screen code while the extras keys do not, so the same extras work for
	 * every screen's manager in the last test.
	 */
	private static final String ACTION = "com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.";
	private static final String EXTRA = "com.mivorio.dev540689.app603002.PlaylistManager.extra.";
	private static final String FILE = "Audio141150_playlist.json";
	/**
	 * The second episode's description is CDATA, so its markup is expected back as the plain text
	 * <b>Second</b>.
	 */
	private static final String FEED = "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Show</title>"
			+ "<item><title>Episode 1</title><description>First</description><author>Ann</author>"
			+ "<enclosure url=\"http://127.0.0.1/e1.mp3\" type=\"audio/mpeg\"/></item>"
			+ "<item><title>No audio</title></item>"
			+ "<item><title>Episode 2</title><description><![CDATA[<b>Second</b>]]></description>"
			+ "<enclosure url=\"http://127.0.0.1/e2.mp3\" type=\"audio/mpeg\"/></item></channel></rss>";

	/** Every playlist manager: the eight screens' and those of the screens the first commit does not hold. */
	private static final String[] SCREENS = {
			"140940", "140946", "140948", "140963", "140978", "141150", "141151", "141153",
			"141154", "141156", "141157", "141159", "141160", "141161", "141162", "141166",
			"141169", "141170", "141171", "141172", "141173", "141175", "141176", "141177",
			"141178", "141180", "141181", "141182", "141183", "141187", "141188", "141191" };

	/** The feed URL the manager's files array holds, set per test. */
	static String feedUrl;

	/** The manager with its files array pointing at the test server. */
	public static class FeedManager extends Audio141150_PlaylistManager {
		/**
		 * Wraps the real resources so that only getStringArray changes. feedUrl is read on every
		 * call, so a test that reassigns it after the service is built still takes effect.
		 */
		@Override
		public Resources getResources() {
			Resources res = super.getResources();
			return new Resources(res.getAssets(), res.getDisplayMetrics(), res.getConfiguration()) {
				@Override
				public String[] getStringArray(int id) {
					if (id == R.array.Audio141150_track_files) return new String[] { "chime_a.wav", feedUrl };
					if (id == R.array.Audio141150_track_titles) return new String[] { "Chime", "Show" };
					if (id == R.array.Audio141150_track_descriptions) return new String[] { "Tone", "" };
					// Any other array, here the track types, pairs the two entries as an asset and
					// a feed, so expanding keeps Chime and fetches only the second entry.
					return new String[] { "asset", "feed" };
				}
			};
		}
	}

	private Application app;
	private HttpServer server;
	private FeedManager manager;
	/**
	 * requested opens once the server has received a feed request. answer starts open, so the
	 * handler replies at once unless a test swaps in a closed latch first.
	 */
	private CountDownLatch requested = new CountDownLatch(1);
	private CountDownLatch answer = new CountDownLatch(0);

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Port 0 takes any free port, and feedUrl is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed.xml", exchange -> {
			requested.countDown();
			try {
				// Holds the reply until answer opens or ten seconds pass, which keeps a cancelled
				// expansion inside its fetch.
				answer.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			byte[] body = FEED.getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		feedUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/feed.xml";
		manager = Robolectric.buildService(FeedManager.class).create().get();
		// The current playlist is static, so it is cleared before each test to drop whatever an
		// earlier test left.
		Audio141150_PlaylistManager.setCurrentPlaylist(null);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Intent intent(String action) {
		// Every request names the same playlist file and the four array ids, which FeedManager's
		// resources answer.
		Intent intent = new Intent(ACTION + "action." + action, null, app, FeedManager.class);
		intent.putExtra(EXTRA + "FILENAME", FILE);
		intent.putExtra(EXTRA + "FILES_RES_ID", R.array.Audio141150_track_files);
		intent.putExtra(EXTRA + "TITLES_RES_ID", R.array.Audio141150_track_titles);
		intent.putExtra(EXTRA + "DESCRIPTIONS_RES_ID", R.array.Audio141150_track_descriptions);
		intent.putExtra(EXTRA + "TRACK_TYPES_RES_ID", R.array.Audio141150_track_types);
		return intent;
	}

	/**
	 * Fails with an index exception when nothing has been broadcast yet.
	 */
	private Intent lastBroadcast() {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		return sent.get(sent.size() - 1);
	}

	/**
	 * Gives EXPAND a current playlist whose id begins with its folder. For example, the id
	 * Audio141150/playlist_603002_540689_141150 comes back from LOAD with the folder Audio141150.
	 */
	private void seed() {
		Audio141150_PlaylistManager.setCurrentPlaylist(new PlaylistExpander(app)
				.setId("Audio141150/playlist_603002_540689_141150").build());
	}

	private static List<String> titles(Playlist playlist) {
		List<String> titles = new ArrayList<String>();
		for (AudioItem item : playlist.getTracks()) titles.add(item.getTitle());
		return titles;
	}

	@Test
	public void loadOfAMissingFileReportsNotFound() {
		// No file has been written in this fresh test, so LOAD reports NOT_FOUND both in the
		// broadcast extra and in the status.
		manager.onHandleIntent(intent("LOAD"));

		assertEquals(ACTION + "broadcast.PLAYLIST_NOT_LOADED", lastBroadcast().getAction());
		assertEquals("NOT_FOUND", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		assertEquals(PlaylistStatus.NOT_FOUND, Audio141150_PlaylistManager.getStatus(app));
	}

	@Test
	public void expandFetchesTheFeedThenSaveAndLoadGiveTheSameTracks() {
		seed();
		Intent expand = intent("EXPAND");
		expand.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
		manager.onHandleIntent(expand);

		Playlist expanded = Audio141150_PlaylistManager.getCurrentPlaylist();
		// Expected order: the asset Chime, then the feed's two items that have enclosures. The
		// item titled No audio has no enclosure and is left out.
		assertEquals(Arrays.asList("Chime", "Episode 1", "Episode 2"), titles(expanded));
		AudioItem episode = expanded.getItem(1);
		assertEquals("http://127.0.0.1/e1.mp3", episode.getUri());
		assertEquals("Ann", episode.getArtist());
		assertEquals(StreamType.FILE, episode.getTrackType());
		assertEquals("<b>Second</b>", expanded.getItem(2).getDescription());
		assertEquals(ACTION + "broadcast.PLAYLIST_SAVED", lastBroadcast().getAction());

		// Clearing the current playlist makes the next assertions see what LOAD read from the
		// saved file, not the expanded object.
		Audio141150_PlaylistManager.setCurrentPlaylist(null);
		manager.onHandleIntent(intent("LOAD"));

		assertEquals(ACTION + "broadcast.PLAYLIST_LOADED", lastBroadcast().getAction());
		Playlist loaded = Audio141150_PlaylistManager.getCurrentPlaylist();
		assertEquals(titles(expanded), titles(loaded));
		assertEquals("Audio141150", loaded.getFolder());
		assertEquals("Ann", loaded.getItem(1).getArtist());
		assertEquals(StreamType.ASSET, loaded.getItem(0).getTrackType());
		assertEquals(PlaylistStatus.FRESH, Audio141150_PlaylistManager.getStatus(app));
	}

	@Test
	public void aFileOlderThanTheAgeLimitIsStale() throws Exception {
		OutputStream out = new FileOutputStream(app.getFileStreamPath(FILE));
		// 25 hours is 90,000,000 ms. A file stamped that long ago is expected to load as STALE and
		// not to become the current playlist.
		long dayAndHourAgo = System.currentTimeMillis() - 25L * 60 * 60 * 1000;
		out.write(("{\"timestamp\":" + dayAndHourAgo + ",\"playlist\":{\"id\":\"Audio141150/p\",\"tracks\":[]}}").getBytes("UTF-8"));
		out.close();

		manager.onHandleIntent(intent("LOAD"));

		assertEquals("STALE", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		assertNull(Audio141150_PlaylistManager.getCurrentPlaylist());
	}

	@Test
	public void anUnreadableFeedIsAnExpandError() {
		// The server has no context for this path, so it answers 404 and the fetch fails. The new
		// URL is used because FeedManager's resources look feedUrl up on every call.
		feedUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/missing.xml";
		seed();
		manager.onHandleIntent(intent("EXPAND"));

		assertEquals(ACTION + "broadcast.ERROR", lastBroadcast().getAction());
		assertEquals("ERROR_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
	}

	@Test
	public void cancelStopsARunningExpansion() throws Exception {
		// A closed answer latch makes the server hold its reply until the cancel has been sent.
		answer = new CountDownLatch(1);
		seed();
		// onHandleIntent runs on a worker thread so that this thread can cancel while the fetch is
		// blocked.
		Thread worker = new Thread(() -> manager.onHandleIntent(intent("EXPAND")));
		worker.start();
		// Waits until the request has reached the server, so the cancel lands during the expansion
		// rather than before it starts.
		requested.await(10, TimeUnit.SECONDS);

		// CANCEL goes through onStartCommand on this thread, not through onHandleIntent, while the
		// worker is still busy in the expansion.
		manager.onStartCommand(new Intent(ACTION + "action.CANCEL", null, app, FeedManager.class), 0, 2);
		// Releasing the reply lets the fetch return so the worker can act on the cancel and
		// finish. join waits at most ten seconds.
		answer.countDown();
		worker.join(10000);

		assertEquals(PlaylistStatus.CANCELLED_EXPANDING, Audio141150_PlaylistManager.getStatus(app));
		assertEquals("CANCELLED_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
	}

	/**
	 * Each playlist manager expands its seed from the arrays, saves it and loads it back; an expand
	 * after a cancel is reported once.
	 */
	@Test
	public void everyScreensManagerExpandsSavesAndLoads() throws Exception {
		for (String screen : SCREENS) {
			// Each manager keeps its own static current playlist. Its accessors are found by
			// shape: a static setter taking a Playlist and a static no-argument getter returning
			// one.
			Class<?> type = Class.forName("com.mivorio.dev540689.app603002.Audio" + screen + "_PlaylistManager");
			Method set = null, get = null;
			for (Method m : type.getDeclaredMethods()) {
				if (!Modifier.isStatic(m.getModifiers())) continue;
				if (m.getName().startsWith("set") && Arrays.equals(m.getParameterTypes(), new Class<?>[] { Playlist.class })) set = m;
				if (m.getReturnType() == Playlist.class && m.getParameterTypes().length == 0) get = m;
			}
			@SuppressWarnings("unchecked")
			Service service = Robolectric.buildService((Class<? extends Service>) type).create().get();
			// onHandleIntent is called by reflection and made accessible because the loop knows
			// each manager only as a Class.
			Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
			handle.setAccessible(true);
			set.invoke(null, new PlaylistExpander(app).setId("Audio" + screen + "/playlist_603002_540689_" + screen).build());
			// The titles array stands for all four arrays: entries with unknown type codes are assets, so
			// nothing is fetched whatever the screen's arrays hold.
			Intent expand = new Intent("com.mivorio.dev540689.app603002.Audio" + screen + ".PlaylistManager.action.EXPAND");
			for (String array : new String[] { "FILES", "TITLES", "DESCRIPTIONS", "TRACK_TYPES" })
				expand.putExtra(EXTRA + array + "_RES_ID", R.array.Audio141150_track_titles);
			expand.putExtra(EXTRA + "FILENAME", "Audio" + screen + "_playlist.json");
			expand.putExtra(EXTRA + "SAVE_AFTER_EXPANDING", true);
			handle.invoke(service, expand);
			// Clearing before LOAD means the getter below can only return what was read back from
			// the saved file.
			set.invoke(null, (Playlist) null);
			Intent load = new Intent("com.mivorio.dev540689.app603002.Audio" + screen + ".PlaylistManager.action.LOAD");
			// Copying the extras reuses the file name and the array ids, so LOAD reads the file
			// the expand just saved.
			load.putExtras(expand);
			handle.invoke(service, load);

			Playlist loaded = (Playlist) get.invoke(null);
			// The screen code is the failure message, naming which manager broke.
			assertEquals(screen, Arrays.asList(app.getResources().getStringArray(R.array.Audio141150_track_titles)), titles(loaded));
			assertEquals(screen, "Audio" + screen, loaded.getFolder());

			// An expand handled after a cancel is reported once, as cancelled, even with the earlier
			// expander still held.
			int before = shadowOf(app).getBroadcastIntents().size();
			service.onStartCommand(new Intent("com.mivorio.dev540689.app603002.Audio" + screen + ".PlaylistManager.action.CANCEL"), 0, 2);
			handle.invoke(service, expand);
			assertEquals(screen, before + 1, shadowOf(app).getBroadcastIntents().size());
			assertEquals(screen, "CANCELLED_EXPANDING", lastBroadcast().getStringExtra(EXTRA + "STATUS"));
		}
	}
}
