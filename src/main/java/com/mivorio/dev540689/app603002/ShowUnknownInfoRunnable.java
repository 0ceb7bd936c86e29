package com.mivorio.dev540689.app603002;

/**
 * Shows the track-info dialog with only title and path, for tracks whose details could not be
 * read.
 */
final class ShowUnknownInfoRunnable implements Runnable {
	final AudioActivity activity;
	final AudioItem item;

	ShowUnknownInfoRunnable(AudioActivity audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.resetTrackInfo();
		activity.clearDialogState();
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoPath = item.getPath();
		activity.prepareTrackDialog();
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
