/*
 * Runs the shared screen tests against Audio140978, where the base needs only the playlist and the
 * track-info flag from this screen.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio140978 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio140978Test extends ScreenTest<Audio140978> {

	public Audio140978Test() {
		super(Audio140978.class, 3000, R.array.Audio140978_track_titles, R.array.Audio140978_track_descriptions,
				R.array.Audio140978_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// The track-info hook reads showingTrackInfo.
		return activity.showingTrackInfo;
	}
}
