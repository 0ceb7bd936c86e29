package com.mivorio.dev540689.app603002;

/**
 * Opens the track-info dialog with only title and path known, leaving the other fields blank.
 */
final class AudioPlaybackStarter implements Runnable {
	final Audio141177 activity;
	final AudioItem item;
	
	AudioPlaybackStarter(Audio141177 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio141177.access$5000(activity);
		Audio141177.access$5300(activity);
		activity.trackInfoTitle = item.getTitle();
		// Cleared so fields from a previously shown track do not carry over.
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoPath = item.getUri();
		Audio141177.access$4600(activity);
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

}
