/*
 * For Audio141178, closes dialog 3, drops the pending item and task, fills the track-info fields
 * from the AudioItem alone with the others empty, and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class AudioPlaybackStarterAlt implements Runnable {
	final Audio141178 activity;
	final AudioItem item;
	
	AudioPlaybackStarterAlt(Audio141178 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.pendingTrackInfoItem = null;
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
