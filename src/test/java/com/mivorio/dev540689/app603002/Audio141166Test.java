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
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the Audio141166 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141166Test extends ScreenTest<Audio141166> {

	public Audio141166Test() {
		super(Audio141166.class, 4000);
	}

	@Test
	public void listShowsTheTracks() {
		ListView list = activity.getListView();
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Middle Tone", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("A one-second tone at 440 Hz.",
				((TextView) row.findViewById(android.R.id.text2)).getText().toString());
	}

	@Test
	public void tappingATrackPlaysIt() {
		playTrack(1);
		assertTrue(service.isPlaying());
		assertEquals("Middle Tone", text(R.id.track_title));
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
		assertEquals("Middle Tone", text(R.id.track_title));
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
		assertEquals("Middle Tone", text(R.id.track_title));
		click(R.id.prev);
		assertEquals("Low Tone", text(R.id.track_title));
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
		activity = start();
		assertEquals(PlayOrder.SHUFFLE, activity.playlist.getPlayOrder());
		assertEquals(RepeatMode.ALL_TRACKS, activity.playlist.getRepeatMode());
	}

	@Test
	public void trackInfoShowsTheBundledFileAndCancels() throws Exception {
		assertTrue(contextItem(6, 2));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("High Tone", ((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		assertEquals("A one-second tone at 880 Hz.",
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
		assertNull(activity.trackInfoTask);
		assertNull(activity.trackInfoItem);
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
			Intent intent = nextStarted(SetRingtoneService.class);
			assertEquals(c[1], intent.getIntExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", 0));
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM");
			assertEquals("middle_tone.wav", item.getUri());
			assertEquals("Audio141166", intent.getStringExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER"));
		}
	}

	@Test
	public void aRingtoneNeedsTelephony() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		contextItem(1, 0);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals(activity.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		playTrack(0);
		assertTrue(menu(R.id.share));
		Intent shared = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals("Listening to Low Tone", shared.getStringExtra(Intent.EXTRA_TEXT));

		assertTrue(contextItem(4, 2));
		shared = shadowOf(activity).getNextStartedActivity();
		assertEquals("Listening to High Tone", shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));
	}
}
