/*
 * Runs the shared screen tests for one screen class and adds four menu tests. Each test hands this
 * test object to the matching MenuJobs method, so the job drives the screen through the inherited
 * helpers.
 */
package com.mivorio.dev540689.app603002;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;

/** The jobs of a screen of the first commit: the shared ones, and its menu's (MenuJobs). */
public abstract class MenuScreenTest<A extends SherlockListActivity> extends ScreenTest<A> {

	protected MenuScreenTest(Class<A> screen, int trackMillis, int titlesId, int descriptionsId, int filesId) {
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
}
