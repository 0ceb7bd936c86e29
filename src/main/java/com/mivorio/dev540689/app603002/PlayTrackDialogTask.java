/*
 * Replaces dialog 3 with dialog 2 on Audio141173. The track info is applied before showDialog so
 * the dialog uses it. The scroll offset is then reset to 0, showingTrackInfo is set and the item's
 * URI is kept in lastHtmlSource.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackDialogTask implements Runnable {

	final Audio141173 audio;
	final AudioItem item;
	final PlaybackResult info;

	PlayTrackDialogTask(Audio141173 audio, AudioItem item, PlaybackResult info) {
		this.audio = audio;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		audio.applyTrackInfo(item, info);
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		audio.lastHtmlSource = item.getUri();
	}
}
