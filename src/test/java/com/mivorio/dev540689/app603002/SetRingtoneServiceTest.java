/*
 * Checks that the ringtone service, given a track, a folder and a ringtone type, copies the
 * track's bytes into a new media-store row, marks that row with the right sound flags and folder,
 * makes it the default for that type and broadcasts a result. Each test starts the service through
 * setAs, which captures whatever the service writes to the first inserted row. The assertions then
 * compare those bytes, the last insert's values and the last broadcast. One track comes from the
 * bundled assets and one is downloaded from a local HTTP server.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class SetRingtoneServiceTest {
	/**
	 * Extras and the result action are all named by the service's class name, a dot and a key, so
	 * "RINGTONE_SET" is checked as PREFIX + "RINGTONE_SET".
	 */
	private static final String PREFIX = "com.mivorio.dev540689.app603002.SetRingtoneService.";

	private final Application app = RuntimeEnvironment.getApplication();
	/** The first media-store row the service adds, and what it writes into it. */
	private final Uri row = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/1");
	/**
	 * Filled only through the registration in setAs, so it stays empty if the service writes to
	 * any other uri.
	 */
	private final ByteArrayOutputStream written = new ByteArrayOutputStream();

	/** Starts the service the way the screens do and returns its result broadcast. */
	private Intent setAs(AudioItem item, String folder, int type) {
		// Must come before the service runs, so that opening an output stream on row hands the
		// service this buffer.
		shadowOf(app.getContentResolver()).registerOutputStream(row, written);
		Intent intent = new Intent(app, SetRingtoneService.class);
		intent.putExtra(PREFIX + "AUDIO_ITEM", item);
		intent.putExtra(PREFIX + "AUDIO_FOLDER", folder);
		intent.putExtra(PREFIX + "RINGTONE_TYPE", type);
		// onHandleIntent is called directly, so the work runs on the test thread and is over
		// before the next line.
		Robolectric.buildService(SetRingtoneService.class, intent).create().get().onHandleIntent(intent);
		// Runs what the service posted to the main thread, so its broadcast is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Earlier broadcasts are ignored; the result is taken to be the last one sent.
		return sent.get(sent.size() - 1);
	}

	/**
	 * Reads the stream to its end, then closes it.
	 */
	private static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		in.close();
		return out.toByteArray();
	}

	private ContentValues insertedValues() {
		// Only the latest insert matters; its values are what the service stored for the new row.
		List<ShadowContentResolver.InsertStatement> inserts = shadowOf(app.getContentResolver()).getInsertStatements();
		return inserts.get(inserts.size() - 1).getContentValues();
	}

	@Test
	public void bundledTrackBecomesTheNotificationSound() throws Exception {
		// With ASSET the file name is looked up in the assets under the given folder, so the
		// expected bytes come from "Audio141150/chime_a.wav".
		AudioItem item = new AudioItem("chime_a.wav", "Chime A", "", StreamType.ASSET, "", "", "");
		Intent result = setAs(item, "Audio141150", RingtoneManager.TYPE_NOTIFICATION);

		assertEquals(PREFIX + "RINGTONE_SET", result.getAction());
		assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_NOTIFICATION));
		assertArrayEquals(read(app.getAssets().open("Audio141150/chime_a.wav")), written.toByteArray());
		ContentValues values = insertedValues();
		assertTrue(values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_NOTIFICATION));
		assertEquals(Boolean.FALSE, values.getAsBoolean(MediaStore.Audio.AudioColumns.IS_RINGTONE));
		assertEquals("Notifications", values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
	}

	@Test
	public void downloadableTrackIsFetchedForTheRingtone() throws Exception {
		byte[] audio = "ID3 not really an mp3".getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back below to build the track's
		// uri.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/tone.mp3", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
			exchange.sendResponseHeaders(200, audio.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(audio);
			}
		});
		server.start();
		try {
			String uri = "http://127.0.0.1:" + server.getAddress().getPort() + "/tone.mp3";
			Intent result = setAs(new AudioItem(uri, "Tone", "", StreamType.FILE, "", "", ""), "Audio141150", RingtoneManager.TYPE_RINGTONE);

			assertEquals(PREFIX + "RINGTONE_SET", result.getAction());
			assertEquals(row, RingtoneManager.getActualDefaultRingtoneUri(app, RingtoneManager.TYPE_RINGTONE));
			assertArrayEquals(audio, written.toByteArray());
			assertEquals("Ringtones", insertedValues().getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop(0);
		}
	}
}
