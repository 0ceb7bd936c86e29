/*
 * Fills Audio141177's track-info fields for one AudioItem from loaded metadata, then shows dialog
 * 2 after closing dialog 3 and clearing the pending item and task references.
 */
package com.mivorio.dev540689.app603002;

final class AudioInfoCallback implements MetadataListener {
	final Audio141177 activity;
	final AudioItem item;
	
	AudioInfoCallback(Audio141177 activity, AudioItem item) {
		this.activity = activity;
		this.item = item;
	}
	
	@Override
	public final void onMetadataLoaded(MediaInfo metadata) {
		activity.removeDialog(3);
		activity.pendingTrackInfoItem = null;
		activity.trackInfoTitle = item.getTitle();
		// A null metadata result still opens the dialog, with artist, album and year set to empty
		// strings.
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
		activity.trackInfoPath = item.getDescription();
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.trackInfoTask = null;
		activity.showDialog(2);
	}

}
