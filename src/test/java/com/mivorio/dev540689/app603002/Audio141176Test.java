/*
 * Runs the shared stream-screen tests against Audio141176 by handing the base its screen class, a
 * number and the three track arrays, and by mapping each base hook onto this screen's own field.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141176 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141176Test extends StreamScreenTest<Audio141176> {

	public Audio141176Test() {
		super(Audio141176.class, 3000, R.array.Audio141176_track_titles, R.array.Audio141176_track_descriptions,
				R.array.Audio141176_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// The track-info hook reads dialogShowing and the stats hook reads errorFile.
		return activity.dialogShowing;
	}

	@Override
	protected String lastStatsUri() {
		return activity.errorFile;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read loadTask and pendingTrackInfoItem here.
		return activity.loadTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}
}
