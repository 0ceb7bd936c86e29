/*
 * Runs the shared menu-and-stream screen checks against Audio141178. Small accessors tell the base
 * class which of the screen's own fields hold its playlist, its dialog flag, its last failed
 * address and its pending lookup. Three checks are added: the second track-info lookup fills only
 * the title, opening dialog 3 with no track shows an error toast, and the alarm-sound item with
 * storage unmounted starts no ringtone service.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The jobs of the Audio141178 screen, opened as the home screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class Audio141178Test extends MenuStreamScreenTest<Audio141178> {

	public Audio141178Test() {
		// The class, the number and the three array ids go to the base constructor unchanged; the
		// arrays hold the titles, descriptions and files that the inherited checks compare
		// against.
		super(Audio141178.class, 4000, R.array.Audio141178_track_titles, R.array.Audio141178_track_descriptions,
				R.array.Audio141178_track_files);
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
		// The base class reads this as the last failed stats address; on this screen that value is
		// kept in lastBadHtml.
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

	/**
	 * The second lookup fills the dialog with the title alone (Robolectric prepares a dialog only
	 * when it creates it, so the fields are read).
	 */
	@Override
	@Test
	public void trackInfoShowsTheStreamStatsOnce() throws Exception {
		super.trackInfoShowsTheStreamStatsOnce();
		// titles[2] is the third title, so the lookup being checked is the one for the third
		// track; the Shoutcast field must be the empty string, not null.
		assertEquals(titles[2], activity.trackInfoTitle);
		assertEquals("", activity.trackInfoShoutcast);
	}

	@Test
	public void theLookupWithoutATrackShowsAnError() {
		activity.showDialog(3);
		// Idling the main looper runs the queued work before the latest toast is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Unable to get track info", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aSoundNeedsExternalStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// Context item 3 is the alarm sound, as the expected toast text shows; the second argument
		// is the track row.
		contextItem(3, 0);
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals(activity.getString(R.string.unable_to_set_no_external_storage, activity.getString(R.string.alarm_sound)),
				ShadowToast.getTextOfLatestToast());
	}
}
