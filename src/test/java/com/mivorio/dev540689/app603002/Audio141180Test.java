/*
 * Runs the shared stream-screen checks, without menu checks, against Audio141180. Each override
 * hands the base class one screen field: its playlist, its dialog flag, its last failed address,
 * the running lookup task and the item waiting for it.
 */
package com.mivorio.dev540689.app603002;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141180 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141180Test extends StreamScreenTest<Audio141180> {

	public Audio141180Test() {
		super(Audio141180.class, 3000, R.array.Audio141180_track_titles, R.array.Audio141180_track_descriptions,
				R.array.Audio141180_track_files);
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
		// On this screen the base class's last stats address is read from lastBadHtml.
		return activity.lastBadHtml;
	}

	@Override
	protected Object lookupTask() {
		return activity.trackInfoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}
}
