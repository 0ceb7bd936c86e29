/*
 * Holds checks shared by several screen test classes. Each is a static method that takes the
 * running ScreenTest and uses its activity, service, arrays and helpers such as playTrack, menu,
 * contextItem and nextStarted. Nothing is kept between calls.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Environment;
import android.view.View;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * The options-menu, set-as-sound and share jobs of the eight screens the first commit holds, written
 * once for MenuScreenTest and MenuStreamScreenTest (the screens written from helpers have neither).
 */
final class MenuJobs {

	private MenuJobs() {
	}

	static void stopFromTheMenuStopsPlayback(ScreenTest<?> t) {
		t.playTrack(0);
		assertTrue(t.menu(R.id.stop));
		assertEquals(PlayerState.Stopped, t.service.getPlayerState());
		// Stop resets the current-time text to "0:00" and shows the play button again.
		assertEquals("0:00", t.text(R.id.time_current));
		assertEquals(View.VISIBLE, t.activity.findViewById(R.id.play).getVisibility());
	}

	static void setsATrackAsRingtoneNotificationAndAlarm(ScreenTest<?> t) {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Each pair is a context item id and the ringtone type expected in the service intent;
		// every case uses track 1.
		int[][] cases = { { 1, RingtoneManager.TYPE_RINGTONE }, { 2, RingtoneManager.TYPE_NOTIFICATION },
				{ 3, RingtoneManager.TYPE_ALARM } };
		for (int[] c : cases) {
			assertTrue(t.contextItem(c[0], 1));
			Intent intent = t.nextStarted(SetRingtoneService.class);
			assertNotNull(intent);
			// The default of 0 makes a missing extra fail the comparison.
			assertEquals(c[1], intent.getIntExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", 0));
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM");
			assertEquals(t.files[1], item.getUri());
			// AUDIO_FOLDER carries the screen's simple class name.
			assertEquals(t.activity.getClass().getSimpleName(),
					intent.getStringExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER"));
		}
	}

	static void sharesFromTheMenuAndTheContextMenu(ScreenTest<?> t) {
		t.playTrack(0);
		assertTrue(t.menu(R.id.share));
		Intent shared = shadowOf(t.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// The menu share text is "Listening to " plus the playing title; the context-menu share
		// below also appends a space and the file.
		assertEquals("Listening to " + t.titles[0], shared.getStringExtra(Intent.EXTRA_TEXT));

		// Context item 4 shares track 2.
		assertTrue(t.contextItem(4, 2));
		shared = shadowOf(t.activity).getNextStartedActivity();
		assertEquals("Listening to " + t.titles[2] + " " + t.files[2], shared.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** The menu sets what the indicator boxes set (kept after a restart as theirs are). */
	static void menuSetsShuffleAndRepeat(ScreenTest<?> t) {
		// The result of this first call is not checked; the order and repeat values below show
		// that it took effect.
		t.menu(R.id.shuffle_mode_on);
		assertTrue(t.menu(R.id.repeat_mode_single));
		assertEquals(PlayOrder.SHUFFLE, t.playlist().getPlayOrder());
		assertEquals(RepeatMode.ONE_TRACK, t.playlist().getRepeatMode());
		assertTrue(t.menu(R.id.repeat_mode_all));
		assertEquals(RepeatMode.ALL_TRACKS, t.playlist().getRepeatMode());
	}
}
