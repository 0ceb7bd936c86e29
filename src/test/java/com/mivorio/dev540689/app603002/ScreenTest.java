/*
 * Base for the screen tests. setUp reads the screen's title, description and file arrays, makes
 * every media source report trackMillis, creates a real AudioService and registers it so the
 * screen's bind receives that same instance, then opens the screen. Tests drive the screen with
 * click, menu, contextItem and playTrack, and the helpers that start the service pass through
 * deliverCommands, which hands the queued AudioService starts to the service. Subclasses give
 * access to the screen's playlist and showingTrackInfo fields. Tests that need network answers
 * call serve or serveStats, and tearDown stops that server.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * What the screen tests share: the screen opened as the home screen opens it, bound to a real
 * AudioService, and the server on 127.0.0.1:8765 that the track arrays name; and the jobs every
 * screen has, checked against the screen's own track arrays.
 */
public abstract class ScreenTest<A extends SherlockListActivity> {

	protected Application app;
	protected AudioService service;
	protected ActivityController<A> controller;
	protected A activity;
	protected HttpServer server;
	/** How many times the stream's status page was asked for. */
	protected final AtomicInteger statsRequests = new AtomicInteger();
	/** The screen's own track arrays, as its resources give them. */
	protected String[] titles;
	protected String[] descriptions;
	protected String[] files;
	private final Class<A> screen;
	private final int trackMillis;
	/**
	 * Array ids in the order titles, descriptions, files, as setUp reads them.
	 */
	private final int[] arrays;

	/**
	 * @param trackMillis the length every track reports to the media player
	 * @param titlesId the screen's R.array of track titles (descriptionsId, filesId: of descriptions, files)
	 */
	protected ScreenTest(Class<A> screen, int trackMillis, int titlesId, int descriptionsId, int filesId) {
		this.screen = screen;
		this.trackMillis = trackMillis;
		this.arrays = new int[] { titlesId, descriptionsId, filesId };
	}

	/** The screen's playlist field. */
	protected abstract Playlist playlist();

	/** The screen's showingTrackInfo field. */
	protected abstract boolean showingTrackInfo();

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		titles = app.getResources().getStringArray(arrays[0]);
		descriptions = app.getResources().getStringArray(arrays[1]);
		files = app.getResources().getStringArray(arrays[2]);
		// Every data source reports trackMillis as its length, so the seek bar maximum and the
		// total time follow from the constructor argument.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(trackMillis, 0));
		service = Robolectric.setupService(AudioService.class);
		// Registered before start so that the screen's bindService connects to this service,
		// letting tests read the same instance's state.
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AudioService.class), new ServiceBinder<AudioService>(service));
		activity = start();
	}

	@After
	public void tearDown() {
		// Only tests that called serve have a server.
		if (server != null) {
			server.stop(0);
		}
	}

	@Test
	public void listShowsTheTracks() {
		ListView list = activity.getListView();
		assertEquals(titles.length, list.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			View row = list.getAdapter().getView(i, null, list);
			assertEquals(titles[i], ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
			assertEquals(descriptions[i], ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
		}
	}

	@Test
	public void tappingATrackPlaysIt() {
		playTrack(1);
		assertTrue(service.isPlaying());
		assertEquals(titles[1], text(R.id.track_title));
		// This text matches only tracks under ten seconds; for example, 5000 ms gives 0:05.
		assertEquals("0:0" + trackMillis / 1000, text(R.id.time_total));
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertTrue(seekBar.isEnabled());
		assertEquals(trackMillis, seekBar.getMax());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.play).getVisibility());
		// After 2.1 s of main looper time, the current time reads 0:02 in whole seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		assertEquals("0:02", text(R.id.time_current));
	}

	@Test
	public void playButtonPlaysTheCurrentTrack() {
		click(R.id.next);
		click(R.id.next);
		click(R.id.play);
		assertTrue(service.isPlaying());
		assertEquals(titles[1], text(R.id.track_title));
	}

	@Test
	public void pauseBlinksTheTimeAndPlayStopsTheBlinking() {
		playTrack(0);
		click(R.id.pause);
		assertTrue(service.isPaused());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		View time = activity.findViewById(R.id.time_current);
		// Two half-second idles must leave the time in different visibilities, showing that it
		// blinks while paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		int first = time.getVisibility();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(first != time.getVisibility());

		click(R.id.play);
		assertTrue(service.isPlaying());
		// After play, the time stays visible at every half-second step, so the blinking has
		// stopped.
		for (int i = 0; i < 3; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertEquals(View.VISIBLE, time.getVisibility());
		}
	}

	/** The service connection finds the player paused and starts the blinking again. */
	@Test
	public void reopeningWhilePausedKeepsBlinking() {
		playTrack(0);
		click(R.id.pause);
		// The same service instance stays bound across the restart and keeps its paused state for
		// the new screen to find.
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

	@Test
	public void nextAndPreviousMoveThePlayingTrack() {
		playTrack(0);
		click(R.id.next);
		assertEquals(titles[1], text(R.id.track_title));
		click(R.id.prev);
		assertEquals(titles[0], text(R.id.track_title));
	}

	@Test
	public void draggingTheSeekBarSeeks() {
		playTrack(0);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		// Calls the listener as a user drag would, with fromUser true, then idles so that work
		// posted on the main looper runs.
		shadowOf(seekBar).getOnSeekBarChangeListener().onProgressChanged(seekBar, 2000, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2000, service.getCurrentPosition());
		assertEquals("0:02", text(R.id.time_current));
	}

	@Test
	public void indicatorBoxesToggleShuffleAndCycleRepeatAndAreKeptAfterARestart() {
		ImageView shuffle = (ImageView) activity.findViewById(R.id.indicator_shuffle);
		click(R.id.indicator_shuffle_box);
		assertEquals("Shuffle on", ShadowToast.getTextOfLatestToast());
		assertEquals(PlayOrder.SHUFFLE, playlist().getPlayOrder());
		assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
		// Repeat clicks cycle OFF, ONE_TRACK, ALL_TRACKS and back to OFF. One more click below
		// sets ONE_TRACK before the restart.
		click(R.id.indicator_repeat_box);
		assertEquals(RepeatMode.ONE_TRACK, playlist().getRepeatMode());
		assertEquals(RepeatMode.ONE_TRACK, service.getRepeatMode());
		click(R.id.indicator_repeat_box);
		assertEquals("Repeating all songs", ShadowToast.getTextOfLatestToast());
		click(R.id.indicator_repeat_box);
		assertEquals("Repeat off", ShadowToast.getTextOfLatestToast());
		assertEquals(RepeatMode.OFF, playlist().getRepeatMode());

		// both are kept after a restart
		click(R.id.indicator_repeat_box);
		controller.pause().stop().destroy();
		activity = start();
		// The new activity must read both settings back and draw the indicator icons from them.
		assertEquals(PlayOrder.SHUFFLE, playlist().getPlayOrder());
		assertEquals(RepeatMode.ONE_TRACK, playlist().getRepeatMode());
		ImageView repeat = (ImageView) activity.findViewById(R.id.indicator_repeat);
		assertEquals(R.drawable.ic_indicator_repeat_one, shadowOf(repeat.getDrawable()).getCreatedFromResId());
		shuffle = (ImageView) activity.findViewById(R.id.indicator_shuffle);
		assertEquals(R.drawable.ic_indicator_shuffle_on, shadowOf(shuffle.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void trackInfoShowsABundledFileAndItsButtonsCloseIt() throws Exception {
		// Context item group 6, position 0 is expected to open the info dialog for the first
		// track.
		assertTrue(contextItem(6, 0));
		AlertDialog dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertNotNull(dialog);
		assertEquals(titles[0], dialogText(dialog, R.id.title_text));
		assertEquals(descriptions[0], dialogText(dialog, R.id.description_text));
		assertTrue(showingTrackInfo());
		// Closing by cancel and closing by the positive button must both clear showingTrackInfo
		// once the looper is idled.
		dialog.cancel();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(showingTrackInfo());

		assertTrue(contextItem(6, 0));
		dialog = (AlertDialog) awaitDialog(AlertDialog.class);
		assertTrue(showingTrackInfo());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(showingTrackInfo());
	}

	@Test
	public void upReturnsToHome() {
		assertTrue(activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, android.R.id.home, 0, 0, "Up")));
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Home.class.getName(), intent.getComponent().getClassName());
		// The Up intent must carry CLEAR_TOP so that Home is brought forward rather than stacked
		// again.
		assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	/** As ActivityLauncher opens a screen from the home screen. */
	protected A start() {
		// setup takes the screen through create, start and resume, and idling then runs the work
		// it posted.
		Intent intent = new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		controller = Robolectric.buildActivity(screen, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Hands the commands the screen started to the bound service, as the system would. */
	protected void deliverCommands() {
		Intent intent;
		// Robolectric only records startService calls, so each AudioService start is handed to
		// onStartCommand here with start id 1. Idling afterwards runs what those commands posted.
		while ((intent = nextStarted(AudioService.class)) != null) {
			service.onStartCommand(intent, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next start of the given service, skipping the others the app started. */
	protected Intent nextStarted(Class<?> serviceClass) {
		Intent intent;
		// getNextStartedService removes each intent it returns, so starts of other services are
		// dropped along the way. Check for those before calling any helper that delivers commands.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			if (serviceClass.getName().equals(intent.getComponent().getClassName())) {
				return intent;
			}
		}
		return null;
	}

	protected void click(int id) {
		activity.findViewById(id).performClick();
		deliverCommands();
	}

	protected boolean menu(int id) {
		// A bare ActionMenuItem with the given id stands in for a tap on that menu item. The
		// return value is whether the screen handled it.
		boolean handled = activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, id, 0, 0, ""));
		deliverCommands();
		return handled;
	}

	protected boolean contextItem(int group, int position) {
		// The item id carries the position and the group id carries the group. Unlike click and
		// menu, this delivers no commands, so started services stay queued.
		RoboMenuItem item = new RoboMenuItem(position);
		item.setGroupId(group);
		return activity.onContextItemSelected(item);
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	protected void playTrack(int position) {
		// Selects the list row as a tap would, then delivers the playback commands it started.
		shadowOf(activity.getListView()).performItemClick(position);
		deliverCommands();
	}

	/** Waits for a background lookup and the runnables it posts. */
	protected Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
		// a ProgressDialog is an AlertDialog too: the exact class tells them apart
		for (int i = 0; i < 200; i++) {
			// Polls up to 200 times with 20 ms sleeps, about four seconds in all, idling each time
			// so that runnables posted from the background thread run. Returns null if no matching
			// dialog shows.
			shadowOf(Looper.getMainLooper()).idle();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.getClass() == type && dialog.isShowing()) {
				return dialog;
			}
			Thread.sleep(20);
		}
		return null;
	}

	/** Serves path on the address the track arrays name (stopped in tearDown). */
	protected void serve(String path, HttpHandler handler) throws Exception {
		// The port is fixed because the track arrays name it. The server handles only this one
		// path.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext(path, handler);
		server.start();
	}

	/** Serves the stream's status page, answering once hold is down. */
	protected void serveStats(String body, CountDownLatch hold) throws Exception {
		serve("/7.html", exchange -> {
			statsRequests.incrementAndGet();
			try {
				// Waits for hold or for five seconds, whichever comes first, then answers with
				// body either way.
				hold.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			// Closing the response body stream completes the exchange.
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}
}
