/*
 * Runs the shared stream-screen checks, without menu checks, against Audio141183. Each override
 * hands the base class one field of the screen, so the inherited checks can read its state.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141183 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141183Test extends StreamScreenTest<Audio141183> {

	public Audio141183Test() {
		super(Audio141183.class, 4000, R.array.Audio141183_track_titles, R.array.Audio141183_track_descriptions,
				R.array.Audio141183_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// Here the fields are dialogShown, errorFile, syncTask and pendingItem.
		return activity.dialogShown;
	}

	@Override
	protected String lastStatsUri() {
		return activity.errorFile;
	}

	@Override
	protected Object lookupTask() {
		return activity.syncTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingItem;
	}
}
