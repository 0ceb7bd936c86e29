/*
 * Runs one stats lookup on a background thread. It builds the 7.html URL from the stream's
 * protocol, host and port, fetches the page with timeouts, and parses its comma-separated values
 * into a PlaybackResult. Every failure returns an empty result and records a uri and a code, which
 * onPostExecute passes to onError before onResult, so the listener gets a result unless the task
 * was cancelled. The code is -3 for a bad URL, a non-HTTP connection or a reply other than 200, -2
 * for any other I/O error, and -1 for a page that cannot be parsed.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.text.Html;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

/**
 * Reads the live stats of a Shoutcast stream from the 7.html page of its server and reports
 * them to the listener.
 */
public final class StreamInfoTask extends AsyncTask<String, Void, PlaybackResult> implements TrackInfoTask {
	/**
	 * Used for both the connect and the read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 10000;
	
	private PlaybackListener listener = null;
	private String errorUri = null;
	private int errorCode = 0;
	
	public StreamInfoTask(PlaybackListener arg) {
		listener = arg;
	}
	
	/**
	 * Only params[0], the stream uri, is read; its server's /7.html is fetched.
	 */
	@Override
	protected final PlaybackResult doInBackground(String... params) {
		HttpURLConnection connection = null;
		try {
			URL stream = new URL(params[0]);
			URLConnection opened = new URL(stream.getProtocol(), stream.getHost(), stream.getPort(), "/7.html").openConnection();
			if (!(opened instanceof HttpURLConnection)) {
				return fail(params[0], -3);
			}
			connection = (HttpURLConnection)opened;
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			// The server sends the stream itself instead of the page to agents that are not browsers.
			connection.setRequestProperty("User-Agent", "Mozilla/5.0 (compatible)");
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return fail(params[0], -3);
			}
			StringBuilder body = new StringBuilder();
			// ISO-8859-1 maps every byte to a character, so decoding cannot fail on any input.
			BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "ISO-8859-1"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					// readLine drops the line breaks, so the lines are joined with nothing between
					// them.
					body.append(line);
				}
			} finally {
				reader.close();
			}
			PlaybackResult result = parse(body.toString());
			return result != null ? result : fail(params[0], -1);
		} catch (MalformedURLException ex) {
			return fail(params[0], -3);
		} catch (IOException ex) {
			return fail(params[0], -2);
		} finally {
			if (connection != null) connection.disconnect();
		}
	}
	
	/**
	 * The page holds CURRENT,STATUS,PEAK,MAX,UNIQUE,BITRATE,SONGTITLE; the title may itself hold
	 * commas. Anything else gives null.
	 */
	private static PlaybackResult parse(String page) {
		// Tags are stripped first, and the limit of 7 keeps commas in the title inside the last
		// field: "<body>12,1,40,100,30,128,Artist, Song</body>" gives 12, 1, 40, 100, 30 and 128,
		// with the title "Artist, Song".
		String values[] = page.replaceAll("<[^>]*>", "").trim().split(",", 7);
		// Six fields are enough, and the title is then empty.
		if (values.length < 6) return null;
		try {
			return new PlaybackResult(
				values.length > 6 ? Html.fromHtml(values[6]).toString().trim() : "",
				Integer.parseInt(values[1].trim()),
				Integer.parseInt(values[0].trim()),
				Integer.parseInt(values[4].trim()),
				Integer.parseInt(values[2].trim()),
				Integer.parseInt(values[3].trim()),
				Integer.parseInt(values[5].trim()));
		} catch (NumberFormatException ex) {
			return null;
		}
	}
	
	/**
	 * Records the error for onPostExecute and returns an empty result, so the listener still gets
	 * one.
	 */
	private PlaybackResult fail(String uri, int code) {
		errorUri = uri;
		errorCode = code;
		return PlaybackResult.empty();
	}
	
	@Override
	protected final void onCancelled() {
		// Dropping the listener ensures a cancelled task never reports a result.
		listener = null;
	}
	
	@Override
	protected final void onPostExecute(PlaybackResult result) {
		if (!isCancelled() && listener != null) {
			if (errorCode != 0) listener.onError(errorUri, errorCode);
			listener.onResult(result);
		}
	}
}
