/*
 * Runs the shared stream-screen tests against Audio140936 by giving the base its screen class, a
 * number and the title, description and file arrays, then pointing each of the base's hooks at
 * this screen's own field.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio140936 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio140936Test extends StreamScreenTest<Audio140936> {

	public Audio140936Test() {
		super(Audio140936.class, 3000, R.array.Audio140936_track_titles, R.array.Audio140936_track_descriptions,
				R.array.Audio140936_track_files);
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
		// The base's stats hook reads errorPath on this screen.
		return activity.errorPath;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read cacheRefreshTask and trackInfoItem here.
		return activity.cacheRefreshTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.trackInfoItem;
	}
}
