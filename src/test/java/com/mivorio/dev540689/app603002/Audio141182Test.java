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

/** The jobs of the Audio141182 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141182Test extends StreamScreenTest<Audio141182> {

	public Audio141182Test() {
		super(Audio141182.class, 4000, R.array.Audio141182_track_titles, R.array.Audio141182_track_descriptions,
				R.array.Audio141182_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.infoDialogVisible;
	}

	@Override
	protected String lastStatsUri() {
		return activity.failedTrack;
	}

	@Override
	protected Object lookupTask() {
		return activity.syncTask;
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
