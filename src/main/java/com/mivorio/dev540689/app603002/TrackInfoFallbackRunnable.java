package com.mivorio.dev540689.app603002;

/**
 * Shows track info with only title and path when no metadata is available.
 */
final class TrackInfoFallbackRunnable implements Runnable {
	final Audio141169 audio;
	final AudioItem item;

	TrackInfoFallbackRunnable(final Audio141169 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	public final void run() {
		this.audio.removeDialog(3);
		Audio141169.hideRefreshProgress(this.audio);
		// The reset runs before the fields are assigned, so it cannot wipe them.
		Audio141169.resetTrackInfo(this.audio);
		this.audio.trackTitle = this.item.getTitle();
		this.audio.trackArtist = "";
		this.audio.trackAlbum = "";
		this.audio.trackYear = "";
		this.audio.trackShoutcast = "";
		this.audio.trackPath = this.item.getPath();
		Audio141169.updateTrackInfoView(this.audio);
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
	}
}
