/*
 * Runs the shared menu-stream tests against Audio141172 by handing the base its screen class, a
 * number and the three track arrays, and by mapping each base hook onto this screen's own field.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141172 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141172Test extends MenuStreamScreenTest<Audio141172> {

	public Audio141172Test() {
		super(Audio141172.class, 5000, R.array.Audio141172_track_titles, R.array.Audio141172_track_descriptions,
				R.array.Audio141172_track_files);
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
		// The stats hook reads lastHtml on this screen.
		return activity.lastHtml;
	}

	@Override
	protected Object lookupTask() {
		// The lookup hooks read infoTask and pendingItem here.
		return activity.infoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingItem;
	}
}
