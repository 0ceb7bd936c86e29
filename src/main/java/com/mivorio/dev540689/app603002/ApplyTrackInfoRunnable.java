/*
 * Runnable that, on an Audio140978, swaps dialog 3 for dialog 2 after applying the result to the
 * item, then starts loading that item's URI.
 */
package com.mivorio.dev540689.app603002;

final class ApplyTrackInfoRunnable implements Runnable {
	final Audio140978 audio;
	final AudioItem item;
	final PlaybackResult result;

	ApplyTrackInfoRunnable(Audio140978 audio, AudioItem item, PlaybackResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.applyTrackInfo(item, result);
		audio.prepareTrackDialog();
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		audio.startLoadingTrack(item.getUri());
	}
}
