/*
 * Metadata callback for one Audio141166 and track. It removes dialog 3 and clears, then fills, the
 * activity's track-info fields: the title and description from the item, and artist, album and
 * year from the metadata. It then sets showingTrackInfo and shows dialog 2. The shoutcast field is
 * always blanked.
 */
package com.mivorio.dev540689.app603002;

/**
 * Fills the track-info fields from loaded metadata, then swaps the loading dialog for dialog 2.
 */
final class FileInfoCallback implements MetadataListener {
	final Audio141166 audio;
	final AudioItem item;

	FileInfoCallback(final Audio141166 audio, final AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(final MediaInfo metadata) {
		this.audio.removeDialog(3);
		Audio141166.clearTrackInfoItem(this.audio);
		// Title and description always come from the item, never from the metadata.
		this.audio.trackInfoTitle = this.item.getTitle();
		// Null metadata blanks artist, album and year so fields from an earlier track do not show.
		if (metadata != null) {
			this.audio.trackInfoArtist = metadata.getArtist();
			this.audio.trackInfoAlbum = metadata.getAlbum();
			this.audio.trackInfoYear = metadata.getYear();
		} else {
			this.audio.trackInfoArtist = "";
			this.audio.trackInfoAlbum = "";
			this.audio.trackInfoYear = "";
		}
		this.audio.trackInfoShoutcast = "";
		this.audio.trackInfoDescription = this.item.getDescription();
		Audio141166.resetTrackInfoScroll(this.audio);
		this.audio.showingTrackInfo = true;
		// The reset comes after the view is filled and the flag is set, just before dialog 2 is
		// shown.
		Audio141166.clearTrackInfoTask(this.audio);
		this.audio.showDialog(2);
	}
}
