package com.mivorio.dev540689.app603002;

/**
 * Shows the track dialog using only the item's name and description, with the other fields empty.
 */
final class LoadTrackRunnable implements Runnable {
	final Audio140936 activity;
	final AudioItem item;
	
	LoadTrackRunnable(Audio140936 arg, AudioItem itemArg) {
		activity = arg;
		item = itemArg;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		
		Audio140936.clearTrackInfo(activity);
		Audio140936.clearPlaybackInfo(activity);
		
		activity.trackName = item.getTitle();
		activity.trackAlbum = "";
		activity.trackArtist = "";
		activity.trackGenre = "";
		activity.trackYear = "";
		activity.trackUrl = item.getDescription();
		
		Audio140936.prepareTrackDialog(activity);
		activity.dialogShowing = true;
		
		activity.showDialog(2);
	}
}
