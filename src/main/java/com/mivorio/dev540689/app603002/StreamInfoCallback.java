/*
 * Receives a playback lookup's outcome for one item. A result goes to Audio141166.postTrackInfo
 * together with the screen and the item, and an error with code -3 or -1 stores its path in the
 * screen's lastHtml.
 */
package com.mivorio.dev540689.app603002;

/**
 * Relays playback results to the screen and records the failing path on some error codes.
 */
final class StreamInfoCallback implements PlaybackListener {
	final Audio141166 audio;
	final AudioItem item;

	StreamInfoCallback(final Audio141166 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onResult(final PlaybackResult result) {
		// The item fixed at construction tells postTrackInfo which entry this result belongs to.
		Audio141166.postTrackInfo(this.audio, this.item, result);
	}

	@Override
	public final void onError(final String path, final int what) {
		final String msg = "onError: " + what + " for: " + path;
		switch (what) {
			// Only codes -3 and -1 record the path; the message string is built but never used.
			case -3:
			case -1:
				this.audio.lastHtml = path;
				break;
			default:
				break;
		}
	}
}
