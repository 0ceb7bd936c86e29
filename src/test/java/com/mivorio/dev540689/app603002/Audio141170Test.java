/*
 * Runs the shared menu-stream tests against Audio141170. The base gets its screen class, a number
 * and the three track arrays, and its hooks are pointed at this screen's fields, whose names
 * differ from the other screens'.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141170 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141170Test extends MenuStreamScreenTest<Audio141170> {

	public Audio141170Test() {
		super(Audio141170.class, 5000, R.array.Audio141170_track_titles, R.array.Audio141170_track_descriptions,
				R.array.Audio141170_track_files);
	}

	@Override
	protected Playlist playlist() {
		// The playlist hook reads currentPlaylist, not playlist.
		return activity.currentPlaylist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.showingTrackInfo;
	}

	@Override
	protected String lastStatsUri() {
		// The stats hook reads lastBad7Html; the lookup hooks read trackInfoTask and
		// gettingTrackInfo.
		return activity.lastBad7Html;
	}

	@Override
	protected Object lookupTask() {
		return activity.trackInfoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.gettingTrackInfo;
	}
}
