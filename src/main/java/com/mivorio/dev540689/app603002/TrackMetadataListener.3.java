package com.mivorio.dev540689.app603002;

/**
 * Fills the track-info fields from loaded metadata, then swaps the loading dialog for dialog 2.
 */
final class TrackMetadataListener implements MetadataListener {
	final Audio141169 audio;
	final AudioItem item;

	TrackMetadataListener(final Audio141169 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(final TrackMetadata metadata) {
		this.audio.removeDialog(3);
		Audio141169.hideRefreshProgress(this.audio);
		this.audio.trackTitle = this.item.getTitle();
		// Null metadata blanks artist, album and year so fields from an earlier track do not show.
		if (metadata != null) {
			this.audio.trackArtist = metadata.getArtist();
			this.audio.trackAlbum = metadata.getAlbum();
			this.audio.trackYear = metadata.getYear();
		} else {
			this.audio.trackArtist = "";
			this.audio.trackAlbum = "";
			this.audio.trackYear = "";
		}
		this.audio.trackShoutcast = "";
		this.audio.trackPath = this.item.getPath();
		Audio141169.updateTrackInfoView(this.audio);
		this.audio.showingTrackInfo = true;
		// The reset comes after the view is filled and the flag is set, just before dialog 2 is
		// shown.
		Audio141169.resetTrackInfo(this.audio);
		this.audio.showDialog(2);
	}
}
