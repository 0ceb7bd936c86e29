/*
 * Cancelling dialog 3 on Audio141177 cancels the running trackInfoTask, drops it and the pending
 * item, and removes the dialog; with no task set it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class LoadCancelListener2 implements DialogInterface.OnCancelListener {
	final Audio141177 activity;
	
	LoadCancelListener2(Audio141177 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
			activity.pendingTrackInfoItem = null;
			activity.removeDialog(3);
		}
	}

}
