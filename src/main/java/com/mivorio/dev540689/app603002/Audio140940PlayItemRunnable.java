/*
 * Shows track details for an item on Audio140940: drops dialog 3, applies the fetched
 * PlaybackResult, prepares and shows dialog 2, then refreshes that item's state by uri.
 */
package com.mivorio.dev540689.app603002;

final class Audio140940PlayItemRunnable implements Runnable {
	final AudioItem item;
	final PlaybackResult info;
	final Audio140940 activity;
	
	Audio140940PlayItemRunnable(Audio140940 arg, AudioItem itemArg, PlaybackResult infoArg) {
		activity = arg;
		item = itemArg;
		info = infoArg;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio140940.applyTrackInfo(activity, item, info);
		Audio140940.prepareTrackDialog(activity);
		activity.dialogShowing = true;
		activity.showDialog(2);
		Audio140940.refreshItemState(activity, item.getUri());
	}
}
