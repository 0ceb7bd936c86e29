/*
 * Checks the home list: there is one row per screen in the order of SCREENS, each row has a title
 * and an icon, and tapping each row starts the matching screen class.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	/**
	 * The order is the list's row order, and both tests index it by position.
	 */
	private static final String[] SCREENS = {
			"Audio141150", "Audio141156", "Audio141159", "Audio141166", "Audio141170",
			"Audio141172", "Audio141173", "Audio141178", "Audio140936", "Audio140948",
			"Audio140978", "Audio141151", "Audio141153", "Audio141154", "Audio141157",
			"Audio141160", "Audio141161", "Audio141162", "Audio141175", "Audio141176",
			"Audio141177", "Audio141180", "Audio141181", "Audio141182", "Audio141183",
			"Audio141187", "Audio141188" };

	@Test
	public void listsTheScreensWithTitlesAndIcons() throws InterruptedException {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListAdapter adapter = home.getListAdapter();
		assertEquals(SCREENS.length, adapter.getCount());
		View[] rows = new View[SCREENS.length];
		for (int i = 0; i < SCREENS.length; i++) {
			// Each row is built with a null convertView, so each is a new view; all rows are kept
			// so their icons can be awaited together.
			rows[i] = adapter.getView(i, null, home.getListView());
		}
		// The drawables are checked only after awaitIcons returns for every row.
		StartApp.awaitIcons(rows);
		for (int i = 0; i < SCREENS.length; i++) {
			TextView title = (TextView) rows[i].findViewById(android.R.id.text1);
			// The title is "Playlist " plus the name from character 5 on, so "Audio141150" gives
			// "Playlist 141150".
			assertEquals("Playlist " + SCREENS[i].substring(5), title.getText().toString());
			assertNotNull(((ImageView) rows[i].findViewById(android.R.id.icon)).getDrawable());
		}
	}

	@Test
	public void tapOpensTheScreen() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		for (int i = 0; i < SCREENS.length; i++) {
			home.getListView().performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			// getNextStartedActivity removes the intent it returns, so each pass of the loop sees
			// only the intent from its own tap.
			Intent started = shadowOf(home).getNextStartedActivity();
			assertNotNull(SCREENS[i], started);
			// The expected class is the screen name inside Home's package.
			assertEquals(Home.class.getPackage().getName() + "." + SCREENS[i], started.getComponent().getClassName());
		}
	}
}
