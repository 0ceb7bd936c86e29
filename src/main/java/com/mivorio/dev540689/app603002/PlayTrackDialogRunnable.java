/*
 * Swaps dialog 3 for dialog 2 on Audio141172. It applies the fetched track info first, so dialog 2
 * is built with the new data. It then resets the saved scroll to the top, marks the info as
 * showing and records the item's URI in lastHtml.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackDialogRunnable implements Runnable {

	final Audio141172 audio;
	final AudioItem item;
	final PlaybackResult info;

	PlayTrackDialogRunnable(Audio141172 audio, AudioItem item, PlaybackResult info) {
		this.audio = audio;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.setTrackInfo(item, info);
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		audio.lastHtml = item.getUri();
	}
}
