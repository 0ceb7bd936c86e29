package com.mivorio.dev540689.app603002;

final class TrackPlaybackListener implements PlaybackListener {
	final Audio141170 activity;
	final AudioItem item;

	TrackPlaybackListener(Audio141170 audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onResult(PlaybackResult result) {
		activity.showTrackInfo(item, result);
	}

	/**
	 * Only codes -3 and -1 keep the message in lastBad7Html; other codes are ignored and errorText
	 * is never used.
	 */
	@Override
	public final void onError(String message, int serviceId) {
		String errorText = "onError: " + serviceId + " for: " + message;

		switch (serviceId) {
			case -3:
			case -1:
				activity.lastBad7Html = message;
				break;
		}
	}
}
