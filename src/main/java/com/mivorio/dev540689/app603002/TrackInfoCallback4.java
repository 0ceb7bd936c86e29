/*
 * Metadata callback for one Audio141172 item. It removes dialog 3, fills the track fields from the
 * item and the loaded metadata, resets the scroll, marks the info as showing and opens dialog 2.
 * Shoutcast text is always cleared.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoCallback4 implements MetadataListener {

	final Audio141172 audio;
	final AudioItem item;

	TrackInfoCallback4(Audio141172 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(MediaInfo meta) {
		audio.removeDialog(3);
		audio.pendingItem = null;
		audio.trackTitle = item.getTitle();
		// Null metadata leaves artist, album and year as empty strings rather than null, so the
		// dialog always has text to show.
		if (meta != null) {
			audio.trackArtist = meta.getArtist();
			audio.trackAlbum = meta.getAlbum();
			audio.trackYear = meta.getYear();
		} else {
			audio.trackArtist = "";
			audio.trackAlbum = "";
			audio.trackYear = "";
		}

		audio.trackShoutcast = "";
		audio.trackDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		// The lookup is marked finished before dialog 2 is shown.
		audio.infoTask = null;
		audio.showDialog(2);
	}
}
