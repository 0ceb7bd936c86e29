package com.mivorio.dev540689.app603002;

final class TrackPlaybackListener implements PlaybackListener {
	final AudioActivity activity;
	final AudioItem item;

	TrackPlaybackListener(AudioActivity audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onResult(PlaybackResult result) {
		activity.onTrackInfoLoaded(item, result);
	}

	/**
	 * Only codes -3 and -1 keep the message in lastBadHtml; other codes are ignored and errorText
	 * is never used.
	 */
	@Override
	public final void onError(String message, int serviceId) {
		String errorText = "onError: " + serviceId + " for: " + message;

		switch (serviceId) {
			case -3:
			case -1:
				activity.lastBadHtml = message;
				break;
		}
	}
}
