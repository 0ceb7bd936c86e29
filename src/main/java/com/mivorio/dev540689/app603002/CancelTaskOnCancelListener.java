/*
 * On dialog cancel, cancels and drops the activity's pending track-info task, clears
 * gettingTrackInfo and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	final Audio141170 activity;

	CancelTaskOnCancelListener(Audio141170 audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (activity.trackInfoTask != null) {
			activity.trackInfoTask.cancel(true);
			activity.trackInfoTask = null;
			activity.gettingTrackInfo = null;
			activity.removeDialog(3);
		}
	}
}
