/*
 * Handles a finished metadata lookup for a file track: it closes dialog 3, resets the track
 * fields, and fills the title and description from the item. Album and artist come from the
 * result, and the year goes into trackGenre. It then prepares the track fields and opens dialog 2.
 */
package com.mivorio.dev540689.app603002;

/**
 * Fills the track fields from loaded metadata, with empty strings when the result is null.
 */
final class Audio140936MetadataListener implements MetadataListener {
	final Audio140936 activity;
	final AudioItem item;
	
	Audio140936MetadataListener(Audio140936 arg, AudioItem item2Arg) {
		activity = arg;
		item = item2Arg;
	}
	
	@Override
	public final void onMetadataLoaded(MediaInfo result) {
		activity.removeDialog(3);
		Audio140936.clearTrackInfo(activity);
		activity.trackName = item.getTitle();
		if (result != null) {
			activity.trackAlbum = result.getAlbum();
			activity.trackArtist = result.getArtist();
			activity.trackGenre = result.getYear();
		} else {
			activity.trackAlbum = "";
			activity.trackArtist = "";
			activity.trackGenre = "";
		}
		// The stream stats row is always cleared for files.
		activity.trackYear = "";
		activity.trackUrl = item.getDescription();
		Audio140936.prepareTrackDialog(activity);
		activity.dialogShowing = true;
		Audio140936.clearPlaybackInfo(activity);
		activity.showDialog(2);
	}
}
