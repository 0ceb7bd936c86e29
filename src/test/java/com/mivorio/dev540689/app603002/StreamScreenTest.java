/*
 * Shared tests for list screens whose third track is a live stream. Each subclass supplies the
 * screen and its resources to ScreenTest, and exposes the screen's stats record and running lookup
 * through the three abstract methods. The tests serve a status page, open the track-info context
 * item and check the dialog text. They also check that a stream is asked for only once and that
 * cancelling the progress dialog drops the lookup.
 */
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
import android.os.Looper;

import com.actionbarsherlock.app.SherlockListActivity;

import java.util.concurrent.CountDownLatch;

import org.junit.Test;

/**
 * The jobs of the screens whose third track is the live stream on 127.0.0.1:8765: its stats in the
 * track-info dialog and the lookup's cancel.
 */
public abstract class StreamScreenTest<A extends SherlockListActivity> extends ScreenTest<A> {

	/**
	 * Zero-based, so it indexes the third entry of titles and files.
	 */
	protected static final int STREAM_TRACK = 2;

	protected StreamScreenTest(Class<A> screen, int trackMillis, int titlesId, int descriptionsId, int filesId) {
		super(screen, trackMillis, titlesId, descriptionsId, filesId);
	}

	/** The screen's record of the stream whose stats it last asked for. */
	protected abstract String lastStatsUri();

	/** The screen's running lookup and the item it is for, both dropped when the lookup ends. */
	protected abstract Object lookupTask();

	protected abstract Object lookupItem();

	@Test
	public void trackInfoShowsTheStreamStatsOnce() throws Exception {
		// The page's fields are, in order, current listeners, status, peak, max, unique listeners,
		// bitrate and song title. This one means 5 listeners, online, 4 unique, 128 kbps and
		// "Evening Show".
		serveStats("<html><body>5,1,9,100,4,128,Evening Show</body></html>", new CountDownLatch(0));
		assertTrue(contextItem(6, STREAM_TRACK));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		// The song title follows the track title after one empty line.
		assertEquals(titles[STREAM_TRACK] + System.lineSeparator() + System.lineSeparator() + "Evening Show",
				dialogText(dialog, R.id.title_text));
		String stats = dialogText(dialog, R.id.shoutcast_text);
		assertTrue(stats, stats.contains("Stream is online") && stats.contains("Listeners: 5 (4 unique)")
				&& stats.contains("Bitrate: 128 kbps"));
		assertEquals(files[STREAM_TRACK], lastStatsUri());
		// The lookup has ended, so the screen no longer holds its task.
		assertNull(lookupTask());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(showingTrackInfo());
		// the same stream again: its title alone, no second request
		contextItem(6, STREAM_TRACK);
		assertNotNull(awaitDialog(AlertDialog.class));
		// The second open used the stored stats, so the server counted only one request.
		assertEquals(1, statsRequests.get());
	}

	@Test
	public void aStreamWithoutAStatusPageIsNotAskedAgain() throws Exception {
		// A page without a status line still leaves the stream recorded, so it is not asked again.
		serveStats("<html><body>not a status line</body></html>", new CountDownLatch(0));
		contextItem(6, STREAM_TRACK);
		Dialog dialog = awaitDialog(AlertDialog.class);
		assertEquals(titles[STREAM_TRACK], dialogText(dialog, R.id.title_text));
		assertEquals(files[STREAM_TRACK], lastStatsUri());
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		contextItem(6, STREAM_TRACK);
		assertNotNull(awaitDialog(AlertDialog.class));
		assertEquals(1, statsRequests.get());
	}

	@Test
	public void cancellingTheLookupDropsIt() throws Exception {
		// Released only after the cancel below.
		CountDownLatch hold = new CountDownLatch(1);
		serveStats("<html><body>5,1,9,100,4,128,Evening Show</body></html>", hold);
		contextItem(6, STREAM_TRACK);
		Dialog progress = awaitDialog(ProgressDialog.class);
		assertNotNull(progress);
		progress.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(lookupTask());
		assertNull(lookupItem());
		assertFalse(progress.isShowing());
		hold.countDown();
		// Once released, the late reply must not bring up the info dialog.
		assertNull(awaitDialog(AlertDialog.class));
	}
}
