package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the Audio141172 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141172Test extends ScreenTest<Audio141172> {

	public Audio141172Test() {
		super(Audio141172.class, 5000);
	}

	@Test
	public void listShowsTheTracks() {
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("High C", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("A one-second tone at 523 Hz.",
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void tappingATrackPlaysIt() {
		playTrack(1);
		assertTrue(service.isPlaying());
		assertEquals("High C", text(R.id.track_title));
		assertEquals("0:05", text(R.id.time_total));
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertTrue(seekBar.isEnabled());
		assertEquals(5000, seekBar.getMax());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:02", text(R.id.time_current));
	}

	@Test
	public void playButtonPlaysTheCurrentTrack() {
		click(R.id.next);
		click(R.id.play);
		assertTrue(service.isPlaying());
		assertEquals("Low E", text(R.id.track_title));
	}

	@Test
	public void pauseBlinksTheTime() {
		playTrack(0);
		click(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		View time = activity.findViewById(R.id.time_current);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int first = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(first != time.getVisibility());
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
		assertEquals("High C", text(R.id.track_title));
		click(R.id.prev);
		assertEquals("Low E", text(R.id.track_title));
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		playTrack(0);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 3000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3000, service.getCurrentPosition());
		assertEquals("0:03", text(R.id.time_current));
	}

	@Test
	public void indicatorBoxesToggleShuffleAndCycleRepeat() {
		ImageView shuffle = (ImageView) activity.findViewById(R.id.indicator_shuffle);
		click(R.id.indicator_shuffle_box);
		assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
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
		activity = start();
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		assertEquals(RepeatMode.ALL_TRACKS, activity.playlist.getRepeatMode());
		ImageView shuffle = (ImageView) activity.findViewById(R.id.indicator_shuffle);
		assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void trackInfoShowsTheStreamStats() throws Exception {
		serveStats("<html><body>5,1,9,100,4,128,Evening Show</body></html>", new CountDownLatch(0));
		assertTrue(contextItem(6, 2));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Loopback Radio" + System.lineSeparator() + System.lineSeparator() + "Evening Show",
				dialogText(dialog, R.id.title_text));
		String stats = dialogText(dialog, R.id.shoutcast_text);
		assertTrue(stats, stats.contains("Stream is online") && stats.contains("Bitrate: 128 kbps"));
		assertEquals("http://127.0.0.1:8765/", activity.lastHtml);
	}

	@Test
	public void aStreamWithoutAStatusPageIsNotAskedAgain() throws Exception {
		serveStats("<html><body>not a status line</body></html>", new CountDownLatch(0));
		contextItem(6, 2);
		Dialog dialog = awaitDialog(AlertDialog.class);
		assertEquals("Loopback Radio", dialogText(dialog, R.id.title_text));
		assertEquals("http://127.0.0.1:8765/", activity.lastHtml);
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		contextItem(6, 2);
		assertNotNull(awaitDialog(AlertDialog.class));
		assertEquals(1, statsRequests.get());
	}

	@Test
	public void trackInfoShowsABundledFileAndCancels() throws Exception {
		assertTrue(contextItem(6, 0));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Low E", dialogText(dialog, R.id.title_text));
		assertEquals("A one-second tone at 330 Hz.", dialogText(dialog, R.id.description_text));
		assertTrue(activity.showingTrackInfo);
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.showingTrackInfo);
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		serveStats("<html><body>5,1,9,100,4,128,Evening Show</body></html>", hold);
		contextItem(6, 2);
		Dialog progress = awaitDialog(ProgressDialog.class);
		assertNotNull(progress);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.infoTask);
		assertNull(activity.pendingItem);
		assertFalse(progress.isShowing());
		hold.countDown();
		assertNull(awaitDialog(AlertDialog.class));
	}

	@Test
	public void setsATrackAsRingtoneNotificationAndAlarm() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int[][] cases = { { 1, RingtoneManager.TYPE_RINGTONE }, { 2, RingtoneManager.TYPE_NOTIFICATION },
				{ 3, RingtoneManager.TYPE_ALARM } };
		for (int[] c : cases) {
			assertTrue(contextItem(c[0], 1));
			Intent intent = nextStarted(SetRingtoneService.class);
			assertEquals(c[1], intent.getIntExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", 0));
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM");
			assertEquals("tone_c_high.wav", item.getUri());
			assertEquals("Audio141172", intent.getStringExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER"));
		}
	}

	@Test
	public void aLiveStreamIsNotSetAsASound() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(2, 2);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals("A live stream can't be used as " + activity.getString(R.string.notification_sound),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		playTrack(1);
		assertTrue(menu(R.id.share));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to High C", shared.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(contextItem(4, 2));
		shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("Listening to Loopback Radio http://127.0.0.1:8765/", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));
	}
}
