/*
 * Shows Audio141178's track-info dialog from a finished PlaybackResult: closes dialog 3, lets
 * fillTrackInfo set the fields, resets scrolling to the top, opens dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class PlaybackStartRunnable2 implements Runnable {
	final Audio141178 activity;
	final AudioItem item;
	final PlaybackResult result;
	
	PlaybackStartRunnable2(Audio141178 activity, AudioItem item, PlaybackResult result) {
		this.activity = activity;
		this.item = item;
		this.result = result;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		activity.fillTrackInfo(item, result);
		activity.trackInfoScrollY = 0;
		activity.showingTrackInfo = true;
		activity.showDialog(2);
		// The item's URI is recorded after the dialog is requested.
		activity.lastBadHtml = item.getUri();
	}

}
