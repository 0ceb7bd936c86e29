/*
 * Links the loading dialog's cancel to the activity's loadTask and pendingTrackInfoItem fields,
 * clearing both so a later request starts fresh.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Same as LoadCancelListenerAlt, for Audio141188: cancelling the loading dialog stops the pending
 * info task; nothing happens if no task is set.
 */
final class Audio141188LoadCancelListenerAlt implements DialogInterface.OnCancelListener {
	final Audio141188 activity;
	
	Audio141188LoadCancelListenerAlt(Audio141188 activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		// The null check makes a repeated cancel do nothing.
		if (activity.loadTask != null) {
			// Passing true allows the running task's thread to be interrupted.
			activity.loadTask.cancel(true);
			activity.loadTask = null;
			activity.pendingTrackInfoItem = null;
			// Removing the dialog with id 3 drops it from the activity's managed dialogs, so it is
			// built anew when next shown.
			activity.removeDialog(3);
		}
	}
}
