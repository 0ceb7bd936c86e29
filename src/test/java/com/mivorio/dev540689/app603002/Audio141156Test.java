package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;
import com.actionbarsherlock.view.MenuItem;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of the Audio141156 screen, opened as the home screen opens it. Its playlist expands the
 * feed that its track arrays name, served here on 127.0.0.1:8765.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio141156Test extends ScreenTest<Audio141156> {

	private static final String ONE_EPISODE = episodes("<item><title>Episode 1</title><description>The first.</description>"
			+ "<enclosure url=\"http://127.0.0.1:8765/episode1.wav\" type=\"audio/wav\"/></item>");

	private Audio141156_PlaylistManager manager;
	private volatile String feed = ONE_EPISODE;

	public Audio141156Test() {
		super(Audio141156.class, 4000);
	}

	private static String episodes(String items) {
		return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Local Feed</title>" + items + "</channel></rss>";
	}

	@Before
	@Override
	public void setUp() throws Exception {
		serve("/feed.xml", exchange -> {
			String body = feed;
			if (body == null) {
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
		Audio141156_PlaylistManager.setCurrentPlaylist(null);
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
		boolean delivered = true;
		while (delivered) {
			delivered = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				if (AudioService.class.getName().equals(name)) {
					service.onStartCommand(intent, 0, 1);
				} else if (Audio141156_PlaylistManager.class.getName().equals(name)) {
					manager.onHandleIntent(intent);
				}
				delivered = true;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private List<String> titles() {
		List<String> titles = new ArrayList<String>();
		for (AudioItem item : activity.playlist.getTracks()) {
			titles.add(item.getTitle());
		}
		return titles;
	}

	@Test
	public void listShowsTheTracksAndTheFeedEpisodes() {
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Tone B", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("A one-second tone at 494 Hz.",
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		row = list.getAdapter().getView(2, null, list);
		assertEquals("Episode 1", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
	}

	@Test
	public void tappingATrackPlaysIt() {
		playTrack(1);
		assertTrue(service.isPlaying());
		assertEquals("Tone B", text(R.id.track_title));
		assertEquals("0:04", text(R.id.time_total));
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertTrue(seekBar.isEnabled());
		assertEquals(4000, seekBar.getMax());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
	}

	@Test
	public void playButtonPlaysTheCurrentTrack() {
		click(R.id.next);
		click(R.id.next);
		click(R.id.play);
		assertTrue(service.isPlaying());
		assertEquals("Tone B", text(R.id.track_title));
	}

	@Test
	public void pauseBlinksTheTimeAndPlayStopsTheBlinking() {
		playTrack(0);
		click(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		View time = activity.findViewById(R.id.time_current);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int first = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(first != time.getVisibility());

		click(R.id.play);
		assertTrue(service.isPlaying());
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(View.VISIBLE, time.getVisibility());
		}
	}

	@Test
	public void stopFromTheMenuStopsPlayback() {
		playTrack(0);
		assertTrue(menu(R.id.stop));
		assertEquals(PlayerState.Stopped, service.getPlayerState());
		assertEquals("0:00", text(R.id.time_current));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
	}

	@Test
	public void nextAndPreviousMoveThePlayingTrack() {
		playTrack(0);
		click(R.id.next);
		assertEquals("Tone B", text(R.id.track_title));
		click(R.id.prev);
		assertEquals("Tone E", text(R.id.track_title));
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		playTrack(0);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, service.getCurrentPosition());
		assertEquals("0:02", text(R.id.time_current));
	}

	@Test
	public void indicatorBoxesToggleShuffleAndCycleRepeat() {
		click(R.id.indicator_shuffle_box);
		assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, activity.playlist.getRepeatMode());
		click(R.id.indicator_repeat_box);
		click(R.id.indicator_repeat_box);
		assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
		assertEquals(RepeatMode.OFF, activity.playlist.getRepeatMode());
	}

	@Test
	public void menuShuffleAndRepeatAreKeptAfterARestart() {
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
	public void trackInfoShowsTheBundledFileAndCancels() throws Exception {
		assertTrue(contextItem(6, 1));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Tone B", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("A one-second tone at 494 Hz.",
				((TextView) dialog.findViewById(R.id.description_text)).getText().toString());
		assertTrue(activity.showingTrackInfo);
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.showingTrackInfo);
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		List<Runnable> held = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		contextItem(6, 0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.fetchTask);
		assertNull(activity.trackBeingFetched);
		for (Runnable r : held) {
			r.run();
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(progress, ShadowDialog.getLatestDialog());
		assertFalse(activity.showingTrackInfo);
	}

	@Test
	public void setsATrackAsRingtoneNotificationAndAlarm() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int[][] cases = { { 1, RingtoneManager.TYPE_RINGTONE }, { 2, RingtoneManager.TYPE_NOTIFICATION },
				{ 3, RingtoneManager.TYPE_ALARM } };
		for (int[] c : cases) {
			assertTrue(contextItem(c[0], 1));
			Intent intent = shadowOf(app).getNextStartedService();
			assertEquals(SetRingtoneService.class.getName(), intent.getComponent().getClassName());
			assertEquals(c[1], intent.getIntExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", 0));
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM");
			assertEquals("tone_b.wav", item.getUri());
			assertEquals("Audio141156", intent.getStringExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER"));
		}
	}

	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		playTrack(0);
		assertTrue(menu(R.id.share));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to Tone E", shared.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(contextItem(4, 2));
		shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("Listening to Episode 1 http://127.0.0.1:8765/episode1.wav", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void refreshExpandsTheFeedAgain() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		assertNotNull(refresh);
		feed = episodes("<item><title>Episode 1</title><enclosure url=\"http://127.0.0.1:8765/episode1.wav\"/></item>"
				+ "<item><title>Episode 2</title><enclosure url=\"http://127.0.0.1:8765/episode2.wav\"/></item>");
		assertTrue(activity.onOptionsItemSelected(refresh));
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
		feed = null;
		activity.onOptionsItemSelected(refresh);
		deliverCommands();
		assertNull(refresh.getActionView());
		assertEquals(3, activity.getListView().getAdapter().getCount());
	}
}
