/*
 * Tests the download cache service end to end against a local HTTP server. Each test sends an
 * action intent and takes the intent the service hands to a worker (downloader, saver or loader).
 * It then runs that worker by hand and idles the main looper, so the worker's reply reaches the
 * service and the resulting broadcast can be read. The server offers a full audio body, an HTML
 * page under an .mp3 path, and a body that pauses halfway until the release latch opens, which
 * lets a test cancel mid-download. All cache state lives in the one service built for each test.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Drives AudioCacheService through its intents; the worker services it starts are run on the
 * intents it hands them, and their replies come back through the service's receivers.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioCacheServiceTest {
	/**
	 * Every action, extra and broadcast name is this prefix plus a suffix, for example PREFIX +
	 * "AudioCache.action." + "DOWNLOAD".
	 */
	private static final String PREFIX = "com.mivorio.dev540689.app603002.";
	/**
	 * setUp fills these 20000 bytes with (byte) i, so the pattern repeats every 256 bytes and a
	 * truncated or shifted file fails the array comparison.
	 */
	private static final byte[] AUDIO = new byte[20000];

	/**
	 * Holds the slow handler between its two halves; tearDown counts it down so a handler still
	 * waiting does not hold on for its full ten seconds.
	 */
	private final CountDownLatch release = new CountDownLatch(1);
	private HttpServer server;
	private String base;
	private Application app;
	private AudioCacheService service;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < AUDIO.length; i++)
			AUDIO[i] = (byte) i;
		// Port 0 lets the system pick a free port, and base is then built from the port actually
		// bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/track.mp3", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			exchange.sendResponseHeaders(200, AUDIO.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(AUDIO);
			}
		});
		server.createContext("/page.mp3", exchange -> {
			byte[] page = "<html>login</html>".getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, page.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(page);
			}
		});
		server.createContext("/slow.mp3", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			// Declares twice the body length but sends only the first half until release opens, so
			// the client sees a transfer that stays in progress.
			exchange.sendResponseHeaders(200, AUDIO.length * 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(AUDIO);
				out.flush();
				// Waits at most ten seconds; if the latch never opens, the second half is written
				// anyway.
				release.await(10, TimeUnit.SECONDS);
				out.write(AUDIO);
			} catch (InterruptedException | java.io.IOException e) {
				// the client went away
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// Storage is set to mounted before the service is built, so every test starts with
		// external storage available.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(AudioCacheService.class).create().get();
	}

	@After
	public void tearDown() {
		release.countDown();
		server.stop(0);
	}

	private void start(String action, String extra, String value) {
		Intent intent = new Intent(PREFIX + "AudioCache.action." + action, null, app, AudioCacheService.class);
		intent.putExtra(PREFIX + "extra." + extra, value);
		// Calls onStartCommand directly with start id 1 rather than startService, so the test
		// decides when the service sees each intent.
		service.onStartCommand(intent, 0, 1);
	}

	/** The intent the cache service handed to the given worker. */
	private Intent nextStarted(Class<?> worker) {
		// Robolectric records started services instead of running them; this takes the oldest one
		// not yet taken and fails if there is none or it is for another class.
		Intent intent = shadowOf(app).getNextStartedService();
		assertNotNull(intent);
		assertEquals(worker.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private Intent broadcast(String action) {
		// Replies posted to the main looper run here first, so any broadcast they send is recorded
		// before the search.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Searches from the newest entry, so the latest broadcast of that action is returned;
		// returns null when there is none.
		for (int i = sent.size() - 1; i >= 0; i--)
			if ((PREFIX + "AudioCache.broadcast." + action).equals(sent.get(i).getAction()))
				return sent.get(i);
		return null;
	}

	private String download(String uri) {
		start("DOWNLOAD", "FROM_URI", uri);
		Intent request = nextStarted(FileDownloader.class);
		// The downloader is built with the request and onHandleIntent runs on the test thread, so
		// the transfer has ended when it returns.
		Robolectric.buildService(FileDownloader.class, request).create().get().onHandleIntent(request);
		shadowOf(Looper.getMainLooper()).idle();
		// The target path is the one the cache service chose and put in the request's TO_PATH
		// extra.
		return request.getStringExtra(PREFIX + "extra.TO_PATH");
	}

	@Test
	public void downloadSavesTheFileAndReportsDownloaded() throws Exception {
		String uri = base + "/track.mp3";
		String path = download(uri);

		assertArrayEquals(AUDIO, Files.readAllBytes(new File(path).toPath()));
		assertEquals(path, service.getFilePath(uri));
		assertTrue(service.hasCached(uri));
		assertEquals(CacheState.DOWNLOADED, service.getStatus(uri));
		Intent done = broadcast("DOWNLOADED");
		assertNotNull(done);
		assertEquals(uri, done.getStringExtra(PREFIX + "extra.FROM_URI"));
		assertEquals(path, done.getStringExtra(PREFIX + "extra.TO_PATH"));

		// A second request finds the file and does not download again.
		start("DOWNLOAD", "FROM_URI", uri);
		assertNotNull(broadcast("ALREADY_IN_CACHE"));
		// A null here means the second request handed nothing to the downloader.
		assertEquals(null, shadowOf(app).getNextStartedService());
	}

	@Test
	public void refusedMimeTypeReportsError() {
		String uri = base + "/page.mp3";
		String path = download(uri);

		// With a text/html reply, neither the final file nor its .part companion may remain.
		assertFalse(new File(path).exists());
		assertFalse(new File(path + ".part").exists());
		assertFalse(service.hasCached(uri));
		assertEquals(CacheState.ERROR, service.getStatus(uri));
		Intent error = broadcast("ERROR");
		assertNotNull(error);
		// The error broadcast carries the URI under FILE, not under FROM_URI.
		assertEquals(uri, error.getStringExtra(PREFIX + "extra.FILE"));
		assertTrue(error.getStringExtra(PREFIX + "extra.ERROR_MESSAGE").contains("text/html"));
	}

	@Test
	public void deleteRemovesTheFile() throws Exception {
		String uri = base + "/track.mp3";
		String path = download(uri);

		start("DELETE", "FROM_URI", uri);
		// Polls every 10 ms, up to 500 times (about five seconds), idling the looper each time so
		// the delete reply can arrive.
		for (int i = 0; i < 500 && service.hasCached(uri); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertFalse(new File(path).exists());
		assertFalse(service.hasCached(uri));
		// After a delete the URI reads as READY, not as an unknown entry.
		assertEquals(CacheState.READY, service.getStatus(uri));
		assertEquals(uri, broadcast("DELETED").getStringExtra(PREFIX + "extra.FROM_URI"));
	}

	@Test
	public void savedCacheLoadsBack() {
		// The first URI gets a path, flag, DOWNLOADED status and a position of 1234; the second
		// gets only a DOWNLOADING status, to check how an in-progress entry is restored.
		service.setFilePath("http://a/1.mp3", "/x/1.mp3");
		service.setFlag("http://a/1.mp3", true);
		service.setStatus("http://a/1.mp3", CacheState.DOWNLOADED);
		service.setPosition("http://a/1.mp3", 1234);
		service.setStatus("http://a/2.mp3", CacheState.DOWNLOADING);
		// SAVE_CACHE carries the file name under FILENAME; the saver that writes the file is run
		// by hand below.
		start("SAVE_CACHE", "FILENAME", "Test_cache.dat");
		Intent save = nextStarted(AudioCacheSaver.class);
		Robolectric.buildService(AudioCacheSaver.class, save).create().get().onHandleIntent(save);
		assertNotNull(broadcast("SAVED"));

		AudioCacheService fresh = Robolectric.buildService(AudioCacheService.class).create().get();
		// The new service starts without the entry, so the values checked afterwards can only have
		// come from the saved file.
		assertFalse(fresh.contains("http://a/1.mp3"));
		fresh.requestLoad("Test_cache.dat");
		Intent load = nextStarted(AudioCacheLoader.class);
		Robolectric.buildService(AudioCacheLoader.class, load).create().get().onHandleIntent(load);
		assertNotNull(broadcast("LOADED"));

		assertEquals("/x/1.mp3", fresh.getFilePath("http://a/1.mp3"));
		assertTrue(fresh.hasCached("http://a/1.mp3"));
		assertEquals(CacheState.DOWNLOADED, fresh.getStatus("http://a/1.mp3"));
		// A download that was running when the map was saved is queued again.
		assertEquals(CacheState.QUEUED, fresh.getStatus("http://a/2.mp3"));
	}

	@Test
	public void missingCacheFileLoadsEmpty() {
		// Loading a name that was never saved still ends in LOADED, and the service records that
		// name in loadedFileName.
		service.requestLoad("Absent_cache.dat");
		Intent load = nextStarted(AudioCacheLoader.class);
		Robolectric.buildService(AudioCacheLoader.class, load).create().get().onHandleIntent(load);
		assertNotNull(broadcast("LOADED"));
		assertEquals("Absent_cache.dat", service.loadedFileName);
	}

	@Test
	public void cancelStopsADownload() throws Exception {
		String uri = base + "/slow.mp3";
		start("DOWNLOAD", "FROM_URI", uri);
		Intent request = nextStarted(FileDownloader.class);
		FileDownloader downloader = Robolectric.buildService(FileDownloader.class, request).create().get();
		// The downloader runs on its own thread because the slow handler keeps it blocked
		// mid-transfer.
		Thread worker = new Thread(() -> downloader.onHandleIntent(request));
		worker.start();
		// Waits up to about five seconds for the service to report DOWNLOADING before cancelling.
		for (int i = 0; i < 500 && service.getStatus(uri) != CacheState.DOWNLOADING; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(CacheState.DOWNLOADING, service.getStatus(uri));

		service.cancelDownload(uri);
		// Cancelling hands the downloader a second intent; it is delivered to the running instance
		// through onStartCommand with start id 2 while onHandleIntent is still busy with the
		// first.
		downloader.onStartCommand(nextStarted(FileDownloader.class), 0, 2);
		// Opening the latch lets the server finish its reply; join then waits up to ten seconds
		// for the worker.
		release.countDown();
		worker.join(10000);
		shadowOf(Looper.getMainLooper()).idle();

		String path = request.getStringExtra(PREFIX + "extra.TO_PATH");
		assertFalse(new File(path).exists());
		assertFalse(new File(path + ".part").exists());
		// A cancelled download leaves neither the file nor the .part file, and its status is
		// CANCELLED.
		assertEquals(CacheState.CANCELLED, service.getStatus(uri));
		assertFalse(service.hasCached(uri));
	}
}
