/*
 * Runs the shared screen tests against Audio141154 and adds checks on feed expansion. setUp serves
 * a one-item RSS feed on a local server. Every service start the screen makes passes through
 * deliverCommands, which hands it to the real audio service or to a directly built playlist
 * manager, idling the looper between rounds so that replies reach the screen.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The jobs of the Audio141154 screen, opened as the home screen opens it. Its playlist expands the
 * feed that its track arrays name, served here on 127.0.0.1:8765 with one episode, which takes the
 * feed's row under the feed entry's title and description.
 */
@RunWith(RobolectricTestRunner.class)
public class Audio141154Test extends ScreenTest<Audio141154> {

	/**
	 * The one episode's enclosure address; the expansion test expects row 2 to carry it.
	 */
	private static final String EPISODE = "http://127.0.0.1:8765/episode.wav";

	private Audio141154_PlaylistManager manager;

	public Audio141154Test() {
		super(Audio141154.class, 4000, R.array.Audio141154_track_titles, R.array.Audio141154_track_descriptions,
				R.array.Audio141154_track_files);
	}

	@Override
	protected Playlist playlist() {
		return activity.playlist;
	}

	@Override
	protected boolean showingTrackInfo() {
		return activity.showingTrackInfo;
	}

	@Before
	@Override
	public void setUp() throws Exception {
		// The handler reads titles[2] and descriptions[2] when a request arrives, not when it is
		// registered, so the episode repeats the feed row's title and description.
		serve("/feed.xml", exchange -> {
			byte[] bytes = ("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Loopback</title><item><title>"
					+ titles[2] + "</title><description>" + descriptions[2] + "</description><enclosure url=\""
					+ EPISODE + "\" type=\"audio/wav\"/></item></channel></rss>").getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
		// Clears the manager's static current playlist so that a previous test's playlist cannot
		// carry over.
		Audio141154_PlaylistManager.setCurrentPlaylist(null);
		// Built before super.setUp so that deliverCommands has a manager to pass intents to
		// whenever the screen is started.
		manager = Robolectric.buildService(Audio141154_PlaylistManager.class).create().get();
		super.setUp();
	}

	/** Opens the screen and lets the playlist manager load or expand its playlist. */
	@Override
	protected Audio141154 start() {
		Audio141154 started = super.start();
		deliverCommands();
		return started;
	}

	/** Hands the commands the screen started to the audio service and the playlist manager, as the system would. */
	@Override
	protected void deliverCommands() {
		// Repeats whole passes until one finds no started service, because idling the looper after
		// a pass can post replies that start more commands.
		boolean delivered = true;
		while (delivered) {
			delivered = false;
			Intent intent;
			while ((intent = shadowOf(app).getNextStartedService()) != null) {
				String name = intent.getComponent().getClassName();
				if (AudioService.class.getName().equals(name)) {
					// Flags 0 and start id 1. Intents for any other component are dropped, but
					// they still count as a delivery, so another pass follows.
					service.onStartCommand(intent, 0, 1);
				} else if (Audio141154_PlaylistManager.class.getName().equals(name)) {
					manager.onHandleIntent(intent);
				}
				delivered = true;
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void theFeedIsExpandedWhenTheScreenLoads() {
		assertEquals(PlaylistStatus.SAVED, Audio141154_PlaylistManager.readStatus(app));
		// Row 2 is the feed's row, which the manager replaced with its one episode.
		AudioItem episode = activity.playlist.getItem(2);
		assertEquals(EPISODE, episode.getUri());
		assertEquals(StreamType.FILE, episode.getTrackType());
	}

	/**
	 * Turning the screen while a bundled track's info loads, before the reload gives the playlist back:
	 * the system restores the info dialog, which Robolectric's showDialog does not record, so its entry
	 * is put in the saved state as the system writes it.
	 */
	@Test
	public void turningWhileTrackInfoLoadsKeepsTheScreen() {
		assertTrue(contextItem(6, 0));
		Bundle state = new Bundle();
		controller.saveInstanceState(state).pause().stop().destroy();
		Bundle dialogs = new Bundle();
		// Mirrors the keys Activity uses to save managed dialogs, listing dialog 3 with an empty
		// saved bundle.
		dialogs.putIntArray("android:savedDialogIds", new int[] { 3 });
		dialogs.putBundle("android:dialog_3", new Bundle());
		state.putBundle("android:savedDialogs", dialogs);
		// Recreated from that state, the screen has no playlist yet, because the manager has not
		// answered the reload.
		controller = Robolectric.buildActivity(Audio141154.class).create(state).start().restoreInstanceState(state).resume();
		activity = controller.get();
		assertNull(activity.playlist);

		// Delivering the reload request gives the full playlist back, one row per title.
		deliverCommands();
		assertEquals(titles.length, activity.playlist.size());
	}
}
