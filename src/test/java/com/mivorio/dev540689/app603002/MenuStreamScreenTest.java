/*
 * Runs the shared stream screen tests and the same four MenuJobs menu tests. It then checks two
 * stream rules: a live stream is refused as a sound with a toast, and a playlist that cannot
 * expand offers share but no refresh.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.internal.view.menu.MenuBuilder;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The jobs of a stream screen of the first commit: the shared ones, its menu's (MenuJobs), and the
 * refusal to set its stream as a sound.
 */
public abstract class MenuStreamScreenTest<A extends SherlockListActivity> extends StreamScreenTest<A> {

	protected MenuStreamScreenTest(Class<A> screen, int trackMillis, int titlesId, int descriptionsId, int filesId) {
		super(screen, trackMillis, titlesId, descriptionsId, filesId);
	}

	@Test
	public void stopFromTheMenuStopsPlayback() {
		MenuJobs.stopFromTheMenuStopsPlayback(this);
	}

	@Test
	public void setsATrackAsRingtoneNotificationAndAlarm() {
		MenuJobs.setsATrackAsRingtoneNotificationAndAlarm(this);
	}

	@Test
	public void sharesFromTheMenuAndTheContextMenu() {
		MenuJobs.sharesFromTheMenuAndTheContextMenu(this);
	}

	@Test
	public void menuSetsShuffleAndRepeat() {
		MenuJobs.menuSetsShuffleAndRepeat(this);
	}

	@Test
	public void aLiveStreamIsNotSetAsASound() {
		// External storage reports mounted, so the refusal cannot come from missing storage and
		// only the track's stream type is left to cause it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		contextItem(2, STREAM_TRACK);
		// contextItem delivers no commands, so any SetRingtoneService start the selection made
		// would still be queued here for nextStarted to find.
		assertNull(nextStarted(SetRingtoneService.class));
		assertEquals("A live stream can't be used as " + activity.getString(R.string.notification_sound),
				ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aPlaylistThatCannotExpandHasNoRefresh() {
		// An ActionBarSherlock MenuBuilder gives onCreateOptionsMenu a real menu to inflate into,
		// so its items can be looked up by id.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		assertNotNull(menu.findItem(R.id.share));
		assertNull(menu.findItem(R.id.refresh));
	}
}
