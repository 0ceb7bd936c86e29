/*
 * Fills Audio141170's track info fields and shows dialog 2: the title and description come from
 * the item, and the artist, album and year come from the metadata, or are empty strings when it is
 * null.
 */
package com.mivorio.dev540689.app603002;

final class TrackMetadataListener implements MetadataListener {
	final Audio141170 activity;
	final AudioItem item;

	TrackMetadataListener(Audio141170 audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(final MediaInfo metadata) {
		activity.removeDialog(3);
		activity.gettingTrackInfo = null;
		activity.trackInfoTitle = item.getTitle();
		if (metadata != null) {
			activity.trackInfoArtist = metadata.getArtist();
			activity.trackInfoAlbum = metadata.getAlbum();
			activity.trackInfoYear = metadata.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		// Both task references are cleared before the dialog is shown, so no fetch is marked as
		// running.
		activity.trackInfoTask = null;
		activity.showDialog(2);
	}
}
