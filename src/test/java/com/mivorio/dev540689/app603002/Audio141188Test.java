/*
 * Runs the shared stream-screen checks, without menu checks, against Audio141188. Each override
 * hands the base class one field of the screen, so the inherited checks can read its state.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141188 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141188Test extends StreamScreenTest<Audio141188> {

	public Audio141188Test() {
		super(Audio141188.class, 4000, R.array.Audio141188_track_titles, R.array.Audio141188_track_descriptions,
				R.array.Audio141188_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.dialogShowing;
	}

	@Override
	protected String lastStatsUri() {
		// Here the failed address is loadError and the lookup task is loadTask.
		return activity.loadError;
	}

	@Override
	protected Object lookupTask() {
		return activity.loadTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}
}
