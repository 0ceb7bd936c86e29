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

/** The jobs of the Audio141173 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141173Test extends ScreenTest<Audio141173> {

	private static final String STREAM = "http://127.0.0.1:8765/";

	public Audio141173Test() {
		super(Audio141173.class, 4000, R.array.Audio141173_track_titles, R.array.Audio141173_track_descriptions,
				R.array.Audio141173_track_files);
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

	/** A bundled file's tags need no lookup task. */
	@Override
	@Test
	public void trackInfoShowsABundledFileAndItsButtonsCloseIt() throws Exception {
		super.trackInfoShowsABundledFileAndItsButtonsCloseIt();
		assertNull(activity.trackInfoTask);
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
	public void aLiveStreamIsNotSetAsASound() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(3, 2);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals("A live stream can't be used as " + activity.getString(R.string.alarm_sound),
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
