/*
 * On dialog cancel, cancels Audio141172's pending info task, drops the task and pending item
 * references, and removes dialog 3. It does nothing when no task exists.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class TaskCancelListener2 implements DialogInterface.OnCancelListener {

	final Audio141172 audio;

	TaskCancelListener2(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			audio.infoTask = null;
			audio.pendingItem = null;
			audio.removeDialog(3);
		}
	}
}
