/*
 * Callback for a track lookup on Audio141150. A result is applied as track info for the stored
 * item. Errors with codes -3 or -1 save the message in lastBadHtml, and other codes are ignored.
 */
package com.mivorio.dev540689.app603002;

final class TrackPlaybackListener2 implements PlaybackListener {
	final AudioItem item;
	final Audio141150 audio;

	TrackPlaybackListener2(Audio141150 audio, AudioItem audioitem) {
		this.audio = audio;
		item = audioitem;
	}


	@Override
	public final void onResult(PlaybackResult playbackresult) {
		audio.applyTrackInfo(item, playbackresult);
	}


	@Override
	public final void onError(String message, int code) {
		String errorText = "onError: " + code + " for: " + message;
		switch(code) {
			case -3:
			case -1:
				audio.lastBadHtml = message;
				break;
		}
	}
}
