/*
 * Checks the two background lookups behind the track-info dialog. StreamInfoTask reads a stream's
 * status page from a local HTTP server and reports either one PlaybackResult, or an error code
 * followed by the shared empty result. MetadataTask reads an asset's tags through the media
 * metadata retriever. Each test runs a task to completion with get(), then idles the main looper
 * so the callbacks, captured by Recorder or a list, are delivered before the assertions.
 */
package com.mivorio.dev540689.app603002;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class TrackInfoTest {
	/**
	 * Kept in a field so stopServer can free it after each test, even one that fails.
	 */
	private HttpServer server;

	/** Records the callbacks of a stream lookup in the order they arrive. */
	private static final class Recorder implements PlaybackListener {
		/**
		 * Each error is stored as "code uri", so a test compares a single string.
		 */
		final List<String> errors = new ArrayList<String>();
		final List<PlaybackResult> results = new ArrayList<PlaybackResult>();

		@Override
		public void onResult(PlaybackResult result) {
			results.add(result);
		}

		@Override
		public void onError(String uri, int code) {
			errors.add(code + " " + uri);
		}
	}

	/** Serves one reply at /7.html and returns the stream uri of that server. */
	private String serve(final int status, final String body) throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Only /7.html is served, while the uri returned below points at ";stream.mp3" on the
		// server root, so a lookup succeeds only by asking for /7.html on the stream's host and
		// port.
		server.createContext("/7.html", exchange -> {
			// Encoded as ISO-8859-1, with the matching length sent up front.
			byte[] bytes = body.getBytes("ISO-8859-1");
			exchange.sendResponseHeaders(status, bytes.length);
			OutputStream out = exchange.getResponseBody();
			out.write(bytes);
			out.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/;stream.mp3";
	}

	@After
	public void stopServer() {
		// Null when a test served nothing.
		if (server != null) server.stop(0);
	}

	/** Runs the stream task as the screens start it and delivers its callbacks. */
	private Recorder lookUp(String uri) throws Exception {
		Recorder recorder = new Recorder();
		StreamInfoTask task = new StreamInfoTask(recorder);
		task.execute(new String[] {uri});
		// Blocks until the background work ends; the result callbacks run on the main looper,
		// which the next line idles.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		return recorder;
	}

	@Test
	public void streamStatsAreReadFromTheStatusPage() throws Exception {
		// In order these are 12 listeners, status 1, peak 40, max 100, 9 unique and 128 kbps. The
		// title is everything after the sixth comma, with its commas kept and &amp; decoded.
		Recorder online = lookUp(serve(200, "<html><body>12,1,40,100,9,128,Band &amp; Co - Song, Part 2</body></html>"));
		assertEquals(0, online.errors.size());
		PlaybackResult result = online.results.get(0);
		assertEquals("Band & Co - Song, Part 2", result.getSongTitle());
		assertEquals(1, result.getStatus());
		assertEquals(12, result.getCurrentListeners());
		assertEquals(9, result.getUniqueListeners());
		assertEquals(40, result.getPeakListeners());
		assertEquals(100, result.getMaxListeners());
		assertEquals(128, result.getBitrate());
		// Each serve puts a new server in the field, so the old one is stopped first.
		server.stop(0);

		// Status 0 is offline, and an empty last field gives an empty title.
		Recorder offline = lookUp(serve(200, "<html><body>0,0,3,100,0,0,</body></html>"));
		assertEquals(0, offline.results.get(0).getStatus());
		assertEquals("", offline.results.get(0).getSongTitle());
	}

	@Test
	public void failedLookupsReportTheirCodeThenTheEmptyResult() throws Exception {
		String uri = serve(404, "not here");
		Recorder badStatus = lookUp(uri);
		// A non-200 reply gives -3, and the error callback arrives before the result.
		assertEquals("-3 " + uri, badStatus.errors.get(0));
		assertSame(PlaybackResult.empty(), badStatus.results.get(0));
		server.stop(0);

		uri = serve(200, "<html><body>ICY 200 OK</body></html>");
		// A page that lacks a status line gives -1.
		assertEquals("-1 " + uri, lookUp(uri).errors.get(0));
		server.stop(0);

		// nothing listens on the port any more: a transient failure, which the screens retry
		Recorder unreachable = lookUp(uri);
		assertEquals("-2 " + uri, unreachable.errors.get(0));
		assertSame(PlaybackResult.empty(), unreachable.results.get(0));
	}

	@Test
	public void assetTagsAreReadFromOneDescriptor() throws Exception {
		// The bytes are not parsed; the shadow retriever answers from the tags registered for the
		// data source.
		File file = File.createTempFile("track", ".mp3");
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] {1, 2, 3, 4});
		out.close();
		AssetFileDescriptor afd = new AssetFileDescriptor(
				ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, 4);
		// Tags are keyed by descriptor, offset 0 and length 4, so the task gets them only if it
		// opens the asset with exactly these values.
		DataSource source = DataSource.toDataSource(afd.getFileDescriptor(), 0, 4);
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_TITLE, "Intro");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUMARTIST, "Ensemble");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_ALBUM, "Live");
		ShadowMediaMetadataRetriever.addMetadata(source, MediaMetadataRetriever.METADATA_KEY_YEAR, "1999");

		final List<MediaInfo> loaded = new ArrayList<MediaInfo>();
		MetadataTask task = new MetadataTask(new MetadataListener() {
			@Override
			public void onMetadataLoaded(MediaInfo metadata) {
				loaded.add(metadata);
			}
		});
		task.execute(afd);
		task.get();
		shadowOf(Looper.getMainLooper()).idle();

		MediaInfo info = loaded.get(0);
		assertEquals("Intro", info.getTitle());
		// no track artist: the album artist stands in
		assertEquals("Ensemble", info.getArtist());
		assertEquals("Live", info.getAlbum());
		assertEquals("1999", info.getYear());
	}
}
