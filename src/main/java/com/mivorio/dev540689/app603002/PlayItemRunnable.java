/*
 * Shows track details for an item on Audio140936: drops dialog 3, applies the fetched
 * PlaybackResult, prepares dialog 2 and shows it with dialogShowing set, and records the item's
 * uri in errorPath.
 */
package com.mivorio.dev540689.app603002;

final class PlayItemRunnable implements Runnable {
	final AudioItem item;
	final PlaybackResult info;
	final Audio140936 activity;
	
	PlayItemRunnable(Audio140936 aaActivity, AudioItem aaItem, PlaybackResult aaInfo) {
		activity = aaActivity;
		item = aaItem;
		info = aaInfo;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		Audio140936.applyTrackInfo(activity, item, info);
		Audio140936.prepareTrackDialog(activity);
		activity.dialogShowing = true;
		activity.showDialog(2);
		activity.errorPath = item.getUri();
	}
}
