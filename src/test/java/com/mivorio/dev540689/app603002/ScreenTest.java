package com.mivorio.dev540689.app603002;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * What the screen tests share: the screen opened as the home screen opens it, bound to a real
 * AudioService, and the server on 127.0.0.1:8765 that the track arrays name.
 */
public abstract class ScreenTest<A extends SherlockListActivity> {

	protected Application app;
	protected AudioService service;
	protected ActivityController<A> controller;
	protected A activity;
	protected HttpServer server;
	/** How many times the stream's status page was asked for. */
	protected final AtomicInteger statsRequests = new AtomicInteger();
	private final Class<A> screen;
	private final int trackMillis;

	/** @param trackMillis the length every track reports to the media player */
	protected ScreenTest(Class<A> screen, int trackMillis) {
		this.screen = screen;
		this.trackMillis = trackMillis;
	}

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(trackMillis, 0));
		service = Robolectric.setupService(AudioService.class);
		shadowOf(app).setComponentNameAndServiceForBindService(
				new ComponentName(app, AudioService.class), new ServiceBinder<AudioService>(service));
		activity = start();
	}

	@After
	public void tearDown() {
		if (server != null) {
			server.stop(0);
		}
	}

	/** As ActivityLauncher opens a screen from the home screen. */
	protected A start() {
		Intent intent = new Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		controller = Robolectric.buildActivity(screen, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller.get();
	}

	/** Hands the commands the screen started to the bound service, as the system would. */
	protected void deliverCommands() {
		Intent intent;
		while ((intent = nextStarted(AudioService.class)) != null) {
			service.onStartCommand(intent, 0, 1);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The next start of the given service, skipping the others the app started. */
	protected Intent nextStarted(Class<?> serviceClass) {
		Intent intent;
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
		boolean handled = activity.onOptionsItemSelected(new ActionMenuItem(activity, 0, id, 0, 0, ""));
		deliverCommands();
		return handled;
	}

	protected boolean contextItem(int group, int position) {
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
		shadowOf(activity.getListView()).performItemClick(position);
		deliverCommands();
	}

	/** Waits for a background lookup and the runnables it posts. */
	protected Dialog awaitDialog(Class<? extends Dialog> type) throws InterruptedException {
		// a ProgressDialog is an AlertDialog too: the exact class tells them apart
		for (int i = 0; i < 200; i++) {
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
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
		server.createContext(path, handler);
		server.start();
	}

	/** Serves the stream's status page, answering once hold is down. */
	protected void serveStats(String body, CountDownLatch hold) throws Exception {
		serve("/7.html", exchange -> {
			statsRequests.incrementAndGet();
			try {
				hold.await(5, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		});
	}
}
