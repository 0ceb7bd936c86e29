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
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the Audio141178 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141178Test extends ScreenTest<Audio141178> {

	public Audio141178Test() {
		super(Audio141178.class, 4000, R.array.Audio141178_track_titles, R.array.Audio141178_track_descriptions,
				R.array.Audio141178_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.showingTrackInfo;
	}

	@Test
	public void reopeningWhilePausedKeepsBlinking() {
		playTrack(0);
		click(R.id.pause);
		controller.pause().stop().destroy();
		activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		assertEquals("Tone in C", text(R.id.track_title));
		View time = activity.findViewById(R.id.time_current);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int first = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(first != time.getVisibility());
	}

	@Test
	public void trackInfoShowsTheStreamStatsOnce() throws Exception {
		serveStats("<html><body>7,1,12,50,6,96,Late Show</body></html>", new CountDownLatch(0));
		assertTrue(contextItem(6, 2));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Night Radio" + System.lineSeparator() + System.lineSeparator() + "Late Show",
				((TextView) dialog.findViewById(R.id.title_text)).getText().toString());
		String stats = ((TextView) dialog.findViewById(R.id.shoutcast_text)).getText().toString();
		assertTrue(stats, stats.contains("Stream is online") && stats.contains("Listeners: 7 (6 unique)"));
		assertEquals("http://127.0.0.1:8765/", activity.lastBadHtml);

		// The stream is not fetched again: the dialog is filled with the title alone. (Robolectric
		// prepares a managed dialog only when it creates it, so the fields are read here.)
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.showingTrackInfo);
		contextItem(6, 2);
		assertNotNull(awaitDialog(AlertDialog.class));
		assertEquals("Night Radio", activity.trackInfoTitle);
		assertEquals("", activity.trackInfoShoutcast);
		assertEquals(1, statsRequests.get());
	}

	@Test
	public void theLookupWithoutATrackShowsAnError() {
		activity.showDialog(3);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		CountDownLatch hold = new CountDownLatch(1);
		serveStats("<html><body>7,1,12,50,6,96,Late Show</body></html>", hold);
		contextItem(6, 2);
		Dialog progress = awaitDialog(ProgressDialog.class);
		assertNotNull(progress);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(activity.trackInfoTask);
		assertNull(activity.pendingTrackInfoItem);
		assertFalse(progress.isShowing());
		hold.countDown();
		assertNull(awaitDialog(AlertDialog.class));
	}

	@Test
	public void aSoundNeedsStorageAndNoLiveStream() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(2, 2);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals("A live stream can't be used as " + activity.getString(R.string.notification_sound),
				ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		contextItem(3, 0);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals(activity.getString(R.string.unable_to_set_no_external_storage, activity.getString(R.string.alarm_sound)),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));
	}
}
