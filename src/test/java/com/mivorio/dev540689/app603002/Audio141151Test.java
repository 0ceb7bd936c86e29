/*
 * Runs the shared stream-screen tests against Audio141151 by giving the base its screen class, a
 * number and the three track arrays, then pointing each hook at the matching field of this screen.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141151 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141151Test extends StreamScreenTest<Audio141151> {

	public Audio141151Test() {
		super(Audio141151.class, 4000, R.array.Audio141151_track_titles, R.array.Audio141151_track_descriptions,
				R.array.Audio141151_track_files);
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
		// The stats hook reads lastBadHtml on this screen.
		return activity.lastBadHtml;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read infoTask and pendingTrack here.
		return activity.infoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrack;
	}
}
