/*
 * Runs the shared menu-stream tests against Audio141173, mapping the base's hooks to this screen's
 * fields. It tightens two inherited track-info tests with checks on fields the screen keeps after
 * showing the dialog.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141173 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141173Test extends MenuStreamScreenTest<Audio141173> {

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

	@Override
	protected String lastStatsUri() {
		// The stats hook reads lastHtmlSource; the lookup hooks read trackInfoTask and
		// trackInfoItem.
		return activity.lastHtmlSource;
	}

	@Override
	protected Object lookupTask() {
		return activity.trackInfoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.trackInfoItem;
	}

	/**
	 * The second lookup fills the dialog with the title alone (Robolectric prepares a dialog only
	 * when it creates it, so the fields are read).
	 */
	@Override
	@Test
	public void trackInfoShowsTheStreamStatsOnce() throws Exception {
		super.trackInfoShowsTheStreamStatsOnce();
		// After the base test's second lookup, the dialog fields hold the third title and an empty
		// trackInfoShoutcast.
		assertEquals(titles[2], activity.trackInfoTitle);
		assertEquals("", activity.trackInfoShoutcast);
	}

	/** A bundled file's tags need no lookup task. */
	@Override
	@Test
	public void trackInfoShowsABundledFileAndItsButtonsCloseIt() throws Exception {
		super.trackInfoShowsABundledFileAndItsButtonsCloseIt();
		// Showing a bundled file leaves trackInfoTask null, so no lookup was started.
		assertNull(activity.trackInfoTask);
	}
}
