/*
 * Runs the shared stream-screen tests against Audio141177 by giving the base its screen class, a
 * number and the title, description and file arrays, then pointing each of the base's hooks at
 * this screen's own field.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141177 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141177Test extends StreamScreenTest<Audio141177> {

	public Audio141177Test() {
		super(Audio141177.class, 4000, R.array.Audio141177_track_titles, R.array.Audio141177_track_descriptions,
				R.array.Audio141177_track_files);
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
		// The lookup hooks read trackInfoTask and pendingTrackInfoItem here.
		return activity.trackInfoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}
}
