/*
 * Runs the shared stream-screen checks, without menu checks, against Audio141181. Each override
 * hands the base class one field of the screen, so the inherited checks can read its state.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141181 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141181Test extends StreamScreenTest<Audio141181> {

	public Audio141181Test() {
		super(Audio141181.class, 3000, R.array.Audio141181_track_titles, R.array.Audio141181_track_descriptions,
				R.array.Audio141181_track_files);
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
		// The last stats address is read from failedTrack, and the lookup task from infoTask.
		return activity.failedTrack;
	}

	@Override
	protected Object lookupTask() {
		return activity.infoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}
}
