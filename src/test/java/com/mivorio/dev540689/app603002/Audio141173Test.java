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
import android.content.DialogInterface;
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

/** The jobs of the Audio141173 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141173Test extends ScreenTest<Audio141173> {

	private static final String STREAM = "http://127.0.0.1:8765/";

	public Audio141173Test() {
		super(Audio141173.class, 4000);
	}

	@Test
	public void listShowsTheTracks() {
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("High D", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("A two-second tone at 587 Hz.",
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void tappingATrackPlaysIt() {
		playTrack(1);
		assertTrue(service.isPlaying());
		assertEquals("High D", text(R.id.track_title));
		assertEquals("0:04", text(R.id.time_total));
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertTrue(seekBar.isEnabled());
		assertEquals(4000, seekBar.getMax());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:02", text(R.id.time_current));
	}

	@Test
	public void playButtonPlaysTheCurrentTrack() {
		click(R.id.next);
		click(R.id.play);
		assertTrue(service.isPlaying());
		assertEquals("Low G", text(R.id.track_title));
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
		assertEquals("High D", text(R.id.track_title));
		click(R.id.prev);
		assertEquals("Low G", text(R.id.track_title));
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		playTrack(1);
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
		assertEquals("Repeating all songs", ShadowToast.getTextOfLatestToast());
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.OFF, activity.playlist.getRepeatMode());
	}

	@Test
	public void menuShuffleAndRepeatAreKeptAfterARestart() {
		menu(R.id.shuffle_mode_on);
		assertTrue(menu(R.id.repeat_mode_single));
		controller.pause().stop().destroy();
		activity = start();
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		assertEquals(RepeatMode.ONE_TRACK, activity.playlist.getRepeatMode());
		ImageView repeat = (ImageView) activity.findViewById(R.id.indicator_repeat);
		assertEquals(R.drawable.ic_indicator_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void trackInfoShowsTheStreamStatsAndFetchesThemOnce() throws Exception {
		serveStats("<html><body>3,1,8,50,2,96,Night Owls</body></html>", new CountDownLatch(0));
		assertTrue(contextItem(6, 2));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Radio on Loopback" + System.lineSeparator() + System.lineSeparator() + "Night Owls",
				dialogText(dialog, R.id.title_text));
		String stats = dialogText(dialog, R.id.shoutcast_text);
		assertTrue(stats, stats.contains("Stream is online") && stats.contains("Bitrate: 96 kbps"));
		assertEquals(STREAM, activity.lastHtmlSource);
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.showingTrackInfo);

		// the same stream again: title only, no second request (Robolectric prepares a dialog only
		// when it creates it, so the fields are checked rather than the reused view)
		contextItem(6, 2);
		assertNotNull(awaitDialog(AlertDialog.class));
		assertEquals(1, statsRequests.get());
		assertEquals("Radio on Loopback", activity.trackInfoTitle);
		assertEquals("", activity.trackInfoShoutcast);
	}

	@Test
	public void trackInfoShowsABundledFileAndClosesOnOk() throws Exception {
		assertTrue(contextItem(6, 0));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Low G", dialogText(dialog, R.id.title_text));
		assertEquals("A one-second tone at 196 Hz.", dialogText(dialog, R.id.description_text));
		assertTrue(activity.showingTrackInfo);
		assertNull(activity.trackInfoTask);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.showingTrackInfo);
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		serveStats("<html><body>3,1,8,50,2,96,Night Owls</body></html>", hold);
		contextItem(6, 2);
		Dialog progress = awaitDialog(ProgressDialog.class);
		assertNotNull(progress);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.trackInfoTask);
		assertNull(activity.trackInfoItem);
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
			assertEquals("tone_d_high.wav", item.getUri());
			assertEquals("Audio141173", intent.getStringExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER"));
		}
	}

	@Test
	public void aLiveStreamIsNotSetAsASound() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(3, 2);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals("A live stream can't be used as " + activity.getString(R.string.alarm_sound),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		playTrack(1);
		assertTrue(menu(R.id.share));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to High D", shared.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(contextItem(4, 2));
		shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("Listening to Radio on Loopback " + STREAM, shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));
	}
}
