/*
 * On cancel, stops a running cache refresh task with interruption, clears playback and track info
 * and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	final Audio140936 activity;
	
	DialogCancelListener(Audio140936 arg) {
		activity = arg;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.cacheRefreshTask != null) {
			activity.cacheRefreshTask.cancel(true);
			Audio140936.clearPlaybackInfo(activity);
			Audio140936.clearTrackInfo(activity);
			activity.removeDialog(3);
		}
	}
}
