/*
 * Runs the shared menu-screen tests against Audio141156, whose feed row expands into the episodes
 * of a feed served locally. The served body comes from the feed field. A test may swap that field
 * before a refresh, or set it to null to get a 404. Every service start goes through
 * deliverCommands to the audio service or to a directly built playlist manager, with the looper
 * idled between passes. Several inherited tests are overridden because the list shows episode rows
 * in place of the feed.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The jobs of the Audio141156 screen, opened as the home screen opens it. Its playlist expands the
 * feed that its track arrays name, served here on 127.0.0.1:8765.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio141156Test extends MenuScreenTest<Audio141156> {

	/**
	 * One episode with a title, a description and an enclosure. With the two bundled rows, the
	 * list then has three rows.
	 */
	private static final String ONE_EPISODE = episodes("<item><title>Episode 1</title><description>The first.</description>"
			+ "<enclosure url=\"http://127.0.0.1:8765/episode1.wav\" type=\"audio/wav\"/></item>");

	private Audio141156_PlaylistManager manager;
	/**
	 * Volatile because the server handler may read it on a thread other than the test's. When it
	 * is null, the handler answers 404.
	 */
	private volatile String feed = ONE_EPISODE;

	public Audio141156Test() {
		super(Audio141156.class, 4000, R.array.Audio141156_track_titles, R.array.Audio141156_track_descriptions,
				R.array.Audio141156_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.showingTrackInfo;
	}

	private static String episodes(String items) {
		return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local Feed</title>" + items + "</channel></rss>";
	}

	@Before
	@Override
	public void setUp() throws Exception {
		serve("/feed.xml", exchange -> {
			// Read once per request, so a body swapped between requests is always served whole.
			String body = feed;
			if (body == null) {
				// A length of -1 sends the 404 with no body.
				exchange.sendResponseHeaders(404, -1);
			} else {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				exchange.sendResponseHeaders(200, bytes.length);
				try (OutputStream out = exchange.getResponseBody()) {
					out.write(bytes);
				}
			}
			exchange.close();
		});
		// Clears the manager's static current playlist so that one test's expanded feed cannot
		// carry into the next.
		Audio141156_PlaylistManager.setCurrentPlaylist(null);
		// Built before super.setUp so that deliverCommands can reach it whenever the screen is
		// started.
		manager = Robolectric.buildService(Audio141156_PlaylistManager.class).create().get();
		super.setUp();
	}

	/** Opens the screen and lets the playlist manager expand the feed. */
	@Override
	protected Audio141156 start() {
		Audio141156 started = super.start();
		deliverCommands();
		return started;
	}

	/** Hands the commands the screen started to the audio service and the playlist manager, as the system would. */
	@Override
	protected void deliverCommands() {
		// Loops until a whole pass finds no started service, because idling the looper can start
		// new ones.
		boolean delivered = true;
		while (delivered) {
			delivered = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				if (AudioService.class.getName().equals(name)) {
					// Intents for other components are dropped but still count, so another pass
					// follows.
					service.onStartCommand(intent, 0, 1);
				} else if (Audio141156_PlaylistManager.class.getName().equals(name)) {
					manager.onHandleIntent(intent);
				}
				delivered = true;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Lists the playlist's track titles in list order, so a test can check where new episodes
	 * land.
	 */
	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (AudioItem item : activity.playlist.getTracks()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	/** The feed's episodes are listed in place of the feed's own row. */
	@Override
	@Test
	public void listShowsTheTracks() {
		ListView list = activity.getListView();
		// Two bundled rows plus the single episode give three rows.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Tone B", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("A one-second tone at 494 Hz.",
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		row = list.getAdapter().getView(2, null, list);
		assertEquals("Episode 1", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void menuShuffleAndRepeatAreKeptAfterARestart() {
		// Shuffle and repeat must survive destroy and a fresh start. Delivering commands after
		// destroy lets the manager save them, and readStatus then reports SAVED.
		menu(R.id.shuffle_mode_on);
		assertTrue(menu(R.id.repeat_mode_all));
		controller.pause().stop().destroy();
		deliverCommands();
		activity = start();
		assertEquals(PlaylistStatus.SAVED, Audio141156_PlaylistManager.readStatus(app));
		assertEquals(3, activity.getListView().getAdapter().getCount());
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		assertEquals(RepeatMode.ALL_TRACKS, activity.playlist.getRepeatMode());
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		// The held work does not run until the loop below, so the cancel lands while the lookup is
		// still pending.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		contextItem(6, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.fetchTask);
		assertNull(activity.trackBeingFetched);
		// Running the held work late checks that its result is ignored: no new dialog appears and
		// track info stays hidden.
		for (Runnable r : held) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertFalse(activity.showingTrackInfo);
	}

	@Override
	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		playTrack(0);
		assertTrue(menu(R.id.share));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to Tone E", shared.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(contextItem(4, 2));
		shared = shadowOf(activity).getNextStartedActivity();
		// A feed episode's share text adds its enclosure address, unlike the bundled track shared
		// above.
		assertEquals("Listening to Episode 1 http://127.0.0.1:8765/episode1.wav", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshExpandsTheFeedAgain() {
		// The options menu is built by hand so that the refresh item and its action view can be
		// inspected.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		assertNotNull(refresh);
		// Two episodes without descriptions replace the one, so the list grows from three rows to
		// four.
		feed = episodes("<item><title>Episode 1</title><enclosure url=\"http://127.0.0.1:8765/episode1.wav\"/></item>"
				+ "<item><title>Episode 2</title><enclosure url=\"http://127.0.0.1:8765/episode2.wav\"/></item>");
		assertTrue(activity.onOptionsItemSelected(refresh));
		// The action view marks the refresh as running, and it is cleared once the manager's reply
		// is delivered.
		assertNotNull(refresh.getActionView());
		deliverCommands();
		assertNull(refresh.getActionView());
		assertEquals(4, activity.getListView().getAdapter().getCount());
		assertEquals("Episode 2", titles().get(3));
	}

	@Test
	public void aFeedThatFailsEndsTheRefreshAndKeepsTheList() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		// Null makes the handler answer 404, so the expansion fails and the earlier three rows
		// must stay.
		feed = null;
		activity.onOptionsItemSelected(refresh);
		deliverCommands();
		assertNull(refresh.getActionView());
		assertEquals(3, activity.getListView().getAdapter().getCount());
	}
}
