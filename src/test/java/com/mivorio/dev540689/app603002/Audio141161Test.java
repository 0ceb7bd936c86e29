/*
 * Runs the shared stream-screen tests against Audio141161 by handing the base its screen class, a
 * number and the three track arrays, and by mapping each base hook onto this screen's own field.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141161 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141161Test extends StreamScreenTest<Audio141161> {

	public Audio141161Test() {
		super(Audio141161.class, 3000, R.array.Audio141161_track_titles, R.array.Audio141161_track_descriptions,
				R.array.Audio141161_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// The track-info hook reads dialogShowing and the stats hook reads lastError.
		return activity.dialogShowing;
	}

	@Override
	protected String lastStatsUri() {
		return activity.lastError;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read syncTask and pendingItem here.
		return activity.syncTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingItem;
	}
}
