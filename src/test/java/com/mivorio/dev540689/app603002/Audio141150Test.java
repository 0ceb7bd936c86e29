package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141150 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141150Test extends MenuStreamScreenTest<Audio141150> {

	public Audio141150Test() {
		super(Audio141150.class, 3000, R.array.Audio141150_track_titles, R.array.Audio141150_track_descriptions,
				R.array.Audio141150_track_files);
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
		// The stats hook reads lastBadHtml; the lookup hooks read infoTask and pendingTrack.
		return activity.lastBadHtml;
	}

	@Override
	protected Object lookupTask() {
		return activity.infoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrack;
	}

	@Test
	public void playOnAFreshScreenPlaysTheFirstTrack() {
		// On a fresh screen no track has been picked, so play falls back to the first row, and the
		// audio service must report that it is playing.
		click(R.id.play);
		assertTrue(service.isPlaying());
		assertEquals("Chime in A", text(R.id.track_title));
	}
}
