package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelTaskOnCancelListener implements DialogInterface.OnCancelListener {
	final AudioActivity activity;

	CancelTaskOnCancelListener(AudioActivity audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// With no task running, cancelling does nothing, leaving dialog 3 and the info state
		// untouched.
		if (activity.infoTask != null) {
			activity.infoTask.cancel(true);
			activity.clearDialogState();
			activity.resetTrackInfo();
			activity.removeDialog(3);
		}
	}
}
