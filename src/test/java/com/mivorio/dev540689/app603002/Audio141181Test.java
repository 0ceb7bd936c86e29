package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The jobs of the Audio141181 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141181Test extends StreamScreenTest<Audio141181> {

	public Audio141181Test() {
		super(Audio141181.class, 3000, R.array.Audio141181_track_titles, R.array.Audio141181_track_descriptions,
				R.array.Audio141181_track_files);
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
		return activity.failedTrack;
	}

	@Override
	protected Object lookupTask() {
		return activity.infoTask;
	}

	@Override
	protected Object lookupItem() {
		return activity.pendingTrackInfoItem;
	}

	/** The service connection finds the player paused and starts the blinking again. */
	@Test
	public void reopeningWhilePausedKeepsBlinking() {
		playTrack(0);
		click(R.id.pause);
		controller.pause().stop().destroy();
		activity = start();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		assertEquals(titles[0], text(R.id.track_title));
		View time = activity.findViewById(R.id.time_current);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int first = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(first != time.getVisibility());
	}
}
