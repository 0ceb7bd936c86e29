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

import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the Audio141170 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141170Test extends ScreenTest<Audio141170> {

	public Audio141170Test() {
		super(Audio141170.class, 5000, R.array.Audio141170_track_titles, R.array.Audio141170_track_descriptions,
				R.array.Audio141170_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.currentPlaylist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.showingTrackInfo;
	}

	@Test
	public void trackInfoShowsTheStreamStats() throws Exception {
		serveStats("<html><body>5,1,9,100,4,128,Evening Show</body></html>", new CountDownLatch(0));
		assertTrue(contextItem(6, 2));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals("Local Radio" + System.lineSeparator() + System.lineSeparator() + "Evening Show",
				dialogText(dialog, R.id.title_text));
		String stats = dialogText(dialog, R.id.shoutcast_text);
		assertTrue(stats, stats.contains("Stream is online") && stats.contains("Bitrate: 128 kbps"));
		assertEquals("http://127.0.0.1:8765/", activity.lastBad7Html);
	}

	@Test
	public void aStreamWithoutAStatusPageIsNotAskedAgain() throws Exception {
		serveStats("<html><body>not a status line</body></html>", new CountDownLatch(0));
		contextItem(6, 2);
		Dialog dialog = awaitDialog(AlertDialog.class);
		assertEquals("Local Radio", dialogText(dialog, R.id.title_text));
		assertEquals("http://127.0.0.1:8765/", activity.lastBad7Html);
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		contextItem(6, 2);
		assertNotNull(awaitDialog(AlertDialog.class));
		assertEquals(1, statsRequests.get());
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
		assertNull(activity.trackInfoTask);
		assertNull(activity.gettingTrackInfo);
		assertFalse(progress.isShowing());
		hold.countDown();
		assertNull(awaitDialog(AlertDialog.class));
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
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));
	}
}
