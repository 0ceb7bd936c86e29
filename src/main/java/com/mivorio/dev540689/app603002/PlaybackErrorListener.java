/*
 * Playback callback for one Audio141172 item. A result is shown through showTrackInfoAsync. An
 * error with code -3 or -1 records the reported html string as lastHtml, and any other code
 * changes nothing.
 */
package com.mivorio.dev540689.app603002;

final class PlaybackErrorListener implements PlaybackListener {

	final Audio141172 audio;
	final AudioItem item;

	PlaybackErrorListener(Audio141172 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onResult(PlaybackResult result) {
		audio.showTrackInfoAsync(item, result);
	}

	@Override
	public final void onError(String html, int error) {
		new StringBuilder().append("onError: ").append(error).append(" for: ").append(html).toString();
		switch (error) {
			case -3: {
				audio.lastHtml = html;
			}

			case -1: {
				audio.lastHtml = html;
			}

			default: {
			}
		}

	}
}
