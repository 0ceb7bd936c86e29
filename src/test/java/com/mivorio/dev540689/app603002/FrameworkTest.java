/*
 * Checks helpers every screen shares by starting Audio141150 with a real AudioService behind it.
 * setUp registers that service for bindService so the screen's bind reaches it. screen() runs the
 * activity through setup() and idles the looper. One test swaps AdFallbackManager's static
 * leadBoltNetwork by reflection to record lifecycle calls, and tearDown sets it back to null so
 * later tests start without it.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The screens' shared helpers, driven through a real screen (Audio141150) as the program runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	private final List<String> events = new ArrayList<String>();

	private void setLeadBoltNetwork(LeadBoltNetwork network) throws Exception {
		Field field = AdFallbackManager.class.getDeclaredField("leadBoltNetwork");
		field.setAccessible(true);
		// A null target works because the field is static.
		field.set(null, network);
	}

	@Before
	public void setUp() {
		Application app = RuntimeEnvironment.getApplication();
		AudioService service = Robolectric.setupService(AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AudioService.class), new ServiceBinder<AudioService>(service));
	}

	private ActivityController<Audio141150> screen() {
		ActivityController<Audio141150> controller = Robolectric.buildActivity(Audio141150.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	@After
	public void tearDown() throws Exception {
		setLeadBoltNetwork(null);
	}

	@Test
	public void screenLifecycleReachesTheAdNetworks() throws Exception {
		setLeadBoltNetwork(new LeadBoltNetwork() {
			@Override
			void onActivityCreated(Activity activity) {
				events.add("created");
			}

			@Override
			void onActivityResumed(Activity activity) {
				events.add("resumed");
			}

			@Override
			void onActivityPaused(Activity activity) {
				events.add("paused");
			}
		});

		// setup() drives create and resume, and pause adds the third event; the list checks their
		// order.
		screen().pause();

		assertEquals(Arrays.asList("created", "resumed", "paused"), events);
	}


	@Test
	public void welcomeDialogShowsOnTheFirstRunOnly() {
		screen();
		assertNotNull(ShadowDialog.getLatestDialog());
		// The second screen runs within the same test, so whatever the first run recorded is still
		// present; resetting ShadowDialog makes the null check apply to the second screen alone.
		ShadowDialog.reset();
		screen();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
