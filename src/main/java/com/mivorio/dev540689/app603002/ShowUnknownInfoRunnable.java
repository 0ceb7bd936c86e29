package com.mivorio.dev540689.app603002;

/**
 * Shows the track-info dialog with only title and description, for tracks whose details could not be
 * read.
 */
final class ShowUnknownInfoRunnable implements Runnable {
	final Audio141170 activity;
	final AudioItem item;

	ShowUnknownInfoRunnable(Audio141170 audio, AudioItem item) {
		activity = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.gettingTrackInfo = null;
		activity.trackInfoTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoDescription = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}
}
