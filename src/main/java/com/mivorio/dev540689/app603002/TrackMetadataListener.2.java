package com.mivorio.dev540689.app603002;

final class TrackMetadataListener implements MetadataListener {
	final AudioActivity activity;
	final AudioItem item;

	TrackMetadataListener(AudioActivity audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void onMetadataLoaded(final TrackMetadata metadata) {
		activity.removeDialog(3);
		activity.resetTrackInfo();
		activity.trackInfoTitle = item.getTitle();
		// A null metadata result still shows the dialog, with empty artist, album and year.
		if (metadata != null) {
			activity.trackInfoArtist = metadata.getArtist();
			activity.trackInfoAlbum = metadata.getAlbum();
			activity.trackInfoYear = metadata.getYear();
		} else {
			activity.trackInfoArtist = "";
			activity.trackInfoAlbum = "";
			activity.trackInfoYear = "";
		}
		// Shoutcast info is always blank on this path.
		activity.trackInfoShoutcast = "";
		activity.trackInfoPath = item.getPath();
		activity.prepareTrackDialog();
		activity.showingTrackInfo = true;
		activity.clearDialogState();
		activity.showDialog(2);
	}
}
