package com.mivorio.dev540689.app603002;

/**
 * Receives the outcome of a StreamInfoTask on the main thread; never called after cancellation.
 */
public interface PlaybackListener {
	/**
	 * The parsed status of the stream, or PlaybackResult.empty() after an error.
	 */
	void onResult(PlaybackResult result);
	
	/**
	 * Codes -1 (not a status page) and -3 (bad HTTP status or URL) mark the uri as never to
	 * retry; -2 (I/O failure) may be retried.
	 */
	void onError(String uri, int code);
}
