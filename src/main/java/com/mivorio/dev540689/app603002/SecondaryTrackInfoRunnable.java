/*
 * Replaces dialog 3 with the track-info dialog 2. It fills the info from the item and result,
 * resets the scroll to the top before showing, marks the dialog shown and records the item's URI
 * in lastBad7Html.
 */
package com.mivorio.dev540689.app603002;

final class SecondaryTrackInfoRunnable implements Runnable {
	final Audio141170 audio;
	final AudioItem item;
	final PlaybackResult result;

	SecondaryTrackInfoRunnable(final Audio141170 audio, final AudioItem item, final PlaybackResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	public final void run() {
		this.audio.removeDialog(3);
		this.audio.updateTrackInfo(this.item, this.result);
		this.audio.trackInfoScrollY = 0;
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
		this.audio.lastBad7Html = this.item.getUri();
	}
}
