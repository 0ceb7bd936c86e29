package com.mivorio.dev540689.app603002;

final class Audio140978TrackPlaybackListener implements PlaybackListener {
	final AudioItem item;
	final Audio140978 audio;

	Audio140978TrackPlaybackListener(Audio140978 audio, AudioItem audioitem) {
		this.audio = audio;
		item = audioitem;
	}


	@Override
	public final void onResult(PlaybackResult playbackresult) {
		audio.onTrackInfoLoaded(item, playbackresult);
	}


	/**
	 * Codes -3 and -1 store the message in lastBadHtml; other codes are dropped, and errorText is
	 * unused.
	 */
	@Override
	public final void onError(String message, int i) {
		String errorText = "onError: " + i + " for: " + message;
		switch(i) {
			case -3:
			case -1:
				audio.lastBadHtml = message;
				break;
		}
	}
}
