/*
 * Replaces dialog 3 with dialog 2 once stream metadata is ready. It applies the item and result to
 * the track info, resets the scroll, marks the dialog shown and stores the item's URI in lastHtml.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoReadyRunnable implements Runnable {
	final Audio141166 audio;
	final AudioItem item;
	final PlaybackResult result;

	TrackInfoReadyRunnable(final Audio141166 audio, final AudioItem item, final PlaybackResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	public final void run() {
		this.audio.removeDialog(3);
		Audio141166.applyStreamMetadata(this.audio, this.item, this.result);
		Audio141166.resetTrackInfoScroll(this.audio);
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
		this.audio.lastHtml = this.item.getUri();
	}
}
