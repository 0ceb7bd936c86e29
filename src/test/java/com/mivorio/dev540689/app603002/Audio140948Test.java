/*
 * Runs the shared stream-screen tests against Audio140948 by handing the base its screen class, a
 * number and the three track arrays, and by mapping each base hook onto the field this screen
 * keeps for it.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio140948 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio140948Test extends StreamScreenTest<Audio140948> {

	public Audio140948Test() {
		super(Audio140948.class, 4000, R.array.Audio140948_track_titles, R.array.Audio140948_track_descriptions,
				R.array.Audio140948_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.trackInfoShowing;
	}

	@Override
	protected String lastStatsUri() {
		// The stats hook reads failedAudioKey on this screen.
		return activity.failedAudioKey;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read trackInfoTask and pendingItem here.
		return activity.trackInfoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingItem;
	}
}
