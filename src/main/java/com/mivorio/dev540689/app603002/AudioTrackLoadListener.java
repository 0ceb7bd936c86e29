/*
 * Receives the outcome of a track-info load for one AudioItem: a result goes to
 * Audio141177.postTrackInfo, and error codes -3 and -1 store the HTML in lastBadHtml.
 */
package com.mivorio.dev540689.app603002;

final class AudioTrackLoadListener implements PlaybackListener {
	final Audio141177 activity;
	final AudioItem item;
	
	AudioTrackLoadListener(Audio141177 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onResult(PlaybackResult result) {
		activity.postTrackInfo(item, result);
	}

	@Override
	public final void onError(String html, int cause) {
		String errorString = "onError: " + cause + " for: " + html;
		// Any other code is ignored and lastBadHtml keeps its earlier value.
		switch (cause) {
		case -3:
		case -1:
			activity.lastBadHtml = html;
			break;
		}
	}

}
