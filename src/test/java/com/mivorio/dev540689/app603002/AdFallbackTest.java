/*
 * Robolectric tests of AdFallbackManager's fallback index and of ActivityLauncher pausing and
 * resuming playback around a launch. The first test drives an AdNetworkFourth in fallback mode and
 * reads the private static currentFallbackIndex by reflection. The second starts AudioService
 * playing a registered media file, launches Home, and checks that the launch sends a pause command
 * and then a play-if-paused command, and that replaying them pauses and resumes the player.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.FrameLayout;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The ad fallback chain and the interstitial shown before a launch (stand-in SDKs: no ad is shown).
 */
@RunWith(RobolectricTestRunner.class)
public class AdFallbackTest {
	private static final String PREFIX = "com.mivorio.dev540689.app603002.";

	/**
	 * The field is static, so it is read and written with a null target.
	 */
	private static Field fallbackIndex() throws Exception {
		Field field = AdFallbackManager.class.getDeclaredField("currentFallbackIndex");
		field.setAccessible(true);
		return field;
	}

	@After
	public void tearDown() throws Exception {
		// The index is static and would carry into later tests, so it is set back to 0 after each
		// one.
		fallbackIndex().setInt(null, 0);
	}

	@Test
	public void networkFailureAdvancesTheFallbackAndResetStartsOver() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		FrameLayout container = new FrameLayout(activity);
		root.addView(container);
		AdFallbackManager manager = new AdFallbackManager();
		AdNetworkBase network = new AdNetworkFourth();
		network.fallbackListener = manager;
		network.fallbackMode = true;

		network.canShowIn(activity, container);
		network.showAd(activity, container, new AdConfig());
		assertEquals(2, fallbackIndex().getInt(null));
		// A call with a null second argument must leave the index at 2.
		manager.advanceFallback(activity, null);
		assertEquals(2, fallbackIndex().getInt(null));
		manager.resetFallback();
		network.canShowIn(activity, container);
		// After resetFallback, a single canShowIn is expected to leave the index at 1.
		assertEquals(1, fallbackIndex().getInt(null));
	}

	@Test
	public void closingTheInterstitialResumesTheAudioItPaused() {
		Application app = RuntimeEnvironment.getApplication();
		String uri = "http://127.0.0.1:1/one.mp3";
		// Registers a 5000 ms duration with no preparation delay for the uri, so the shadow player
		// can prepare and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(5000, 0));
		Intent bind = new Intent(PREFIX + "audio.action.START", null, app, AudioService.class);
		AudioService service = Robolectric.buildService(AudioService.class, bind).create().get();
		// The binder is kept so that later binds to AudioService reach this service.
		IBinder binder = service.onBind(bind);
		service.setPlaylist(new Playlist("Audio141150/playlist", new ArrayList<AudioItem>(Collections.singletonList(
				new AudioItem(uri, "One", "", StreamType.FILE, "", "", "")))));
		// The play command is delivered by hand, and idling the main looper lets the preparation
		// finish.
		service.onStartCommand(new Intent(service.getPlayAction(), null, app, AudioService.class), 0, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isPlaying());
		// Earlier started services are cleared, so only commands sent by the launch are counted.
		shadowOf(app).clearStartedServices();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), binder);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		ActivityLauncher.launch(activity, "Home", "Home");
		shadowOf(Looper.getMainLooper()).idle();

		List<Intent> commands = new ArrayList<Intent>();
		// The bind intent is skipped, which must leave exactly a pause command followed by a
		// play-if-paused command.
		for (Intent intent : shadowOf(app).getAllStartedServices())
			if (!bind.getAction().equals(intent.getAction()))
				commands.add(intent);
		assertEquals(2, commands.size());
		Intent pause = commands.get(0);
		Intent resume = commands.get(1);
		assertEquals(service.getPauseAction(), pause.getAction());
		assertEquals(PREFIX + "audio.action.PLAY_IF_PAUSED", resume.getAction());
		// The recorded commands are passed to the service by hand and in order, to check that they
		// pause and then resume playback.
		service.onStartCommand(pause, 0, 2);
		assertTrue(service.isPaused());
		service.onStartCommand(resume, 0, 3);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(service.isPlaying());
		// The launch must still start Home.
		assertEquals(Home.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
