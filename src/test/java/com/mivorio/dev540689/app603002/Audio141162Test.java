/*
 * Runs the shared screen tests against Audio141162, where the base needs only the playlist and the
 * track-info flag from this screen.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141162 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141162Test extends ScreenTest<Audio141162> {

	public Audio141162Test() {
		super(Audio141162.class, 3000, R.array.Audio141162_track_titles, R.array.Audio141162_track_descriptions,
				R.array.Audio141162_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// The track-info hook reads dialogShowing.
		return activity.dialogShowing;
	}
}
