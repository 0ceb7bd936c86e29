/*
 * Runs the shared stream-screen tests against Audio141153 by handing the base its screen class, a
 * number and the three track arrays, and by mapping each base hook onto this screen's own field.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141153 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141153Test extends StreamScreenTest<Audio141153> {

	public Audio141153Test() {
		super(Audio141153.class, 4000, R.array.Audio141153_track_titles, R.array.Audio141153_track_descriptions,
				R.array.Audio141153_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		// The track-info hook reads infoDialogShown and the stats hook reads errorUrl.
		return activity.infoDialogShown;
	}

	@Override
	protected String lastStatsUri() {
		return activity.errorUrl;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read infoTask and trackInfoItem here.
		return activity.infoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.trackInfoItem;
	}
}
