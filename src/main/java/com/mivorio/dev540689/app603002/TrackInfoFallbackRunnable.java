/*
 * Removes dialog 3 and clears the pending track-info item and task. It then fills title and
 * description from the item, blanks the other fields, resets the scroll and shows dialog 2 with
 * showingTrackInfo set.
 */
package com.mivorio.dev540689.app603002;

/**
 * Shows track info with only title and description when no metadata is available.
 */
final class TrackInfoFallbackRunnable implements Runnable {
	final Audio141166 audio;
	final AudioItem item;

	TrackInfoFallbackRunnable(final Audio141166 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	public final void run() {
		this.audio.removeDialog(3);
		Audio141166.clearTrackInfoItem(this.audio);
		Audio141166.clearTrackInfoTask(this.audio);
		this.audio.trackInfoTitle = this.item.getTitle();
		// Blanking these keeps values from an earlier track out of the dialog.
		this.audio.trackInfoArtist = "";
		this.audio.trackInfoAlbum = "";
		this.audio.trackInfoYear = "";
		this.audio.trackInfoShoutcast = "";
		this.audio.trackInfoDescription = this.item.getDescription();
		Audio141166.resetTrackInfoScroll(this.audio);
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
	}
}
