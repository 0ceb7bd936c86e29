package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
	private static final String[] SCREENS = { "Audio141150", "Audio141156", "Audio141159", "Audio141166",
			"Audio141170", "Audio141172", "Audio141173", "Audio141178" };

	/** Lays out the list and waits for the icon worker threads to hand their drawables to the main thread. */
	static ListView showList(Home home) throws InterruptedException {
		ListView list = home.getListView();
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		for (int i = 0; i < 50 && ((ImageView) list.getChildAt(list.getChildCount() - 1)
				.findViewById(android.R.id.icon)).getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	@Test
	public void listsTheEightScreensWithTitlesAndIcons() throws InterruptedException {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		ListView list = showList(home);
		assertEquals(SCREENS.length, list.getChildCount());
		for (int i = 0; i < SCREENS.length; i++) {
			TextView title = (TextView) list.getChildAt(i).findViewById(android.R.id.text1);
			assertEquals("Playlist " + SCREENS[i].substring(5), title.getText().toString());
			assertNotNull(((ImageView) list.getChildAt(i).findViewById(android.R.id.icon)).getDrawable());
		}
	}

	@Test
	public void tapOpensTheScreen() {
		Home home = Robolectric.buildActivity(Home.class).setup().get();
		for (int i = 0; i < SCREENS.length; i++) {
			home.getListView().performItemClick(null, i, i);
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(home).getNextStartedActivity();
			assertNotNull(SCREENS[i], started);
			assertEquals(Home.class.getPackage().getName() + "." + SCREENS[i], started.getComponent().getClassName());
		}
	}
}
