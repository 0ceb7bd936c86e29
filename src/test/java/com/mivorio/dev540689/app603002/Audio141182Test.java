/*
 * Runs the shared stream-screen checks, without menu checks, against Audio141182. Each override
 * hands the base class one field of the screen, so the inherited checks can read its state.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141182 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141182Test extends StreamScreenTest<Audio141182> {

	public Audio141182Test() {
		super(Audio141182.class, 4000, R.array.Audio141182_track_titles, R.array.Audio141182_track_descriptions,
				R.array.Audio141182_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// Here the dialog flag is infoDialogVisible, the failed address is failedTrack and the
		// task is syncTask.
		return activity.infoDialogVisible;
	}

	@Override
	protected String lastStatsUri() {
		return activity.failedTrack;
	}

	@Override
	protected Object lookupTask() {
		return activity.syncTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}
}
