/*
 * Clears the loading state of Audio141177 by closing dialog 3 and nulling the pending item and
 * task, then fills the fields and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

/**
 * Opens the track-info dialog with only title and description known, leaving the other fields blank.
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
		activity.pendingTrackInfoItem = null;
		// With trackInfoTask null, a later cancel through LoadCancelListener2 finds no task and
		// does nothing.
		activity.trackInfoTask = null;
		activity.trackInfoTitle = item.getTitle();
		activity.trackInfoArtist = "";
		activity.trackInfoAlbum = "";
		activity.trackInfoYear = "";
		activity.trackInfoShoutcast = "";
		activity.trackInfoPath = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
	}

}
