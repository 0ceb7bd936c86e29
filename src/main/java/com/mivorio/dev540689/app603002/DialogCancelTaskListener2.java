/*
 * When a dialog is cancelled while Audio141171 has an info task, cancels that task, hides and
 * clears the track info fields, and removes dialog 3. If no task exists, nothing happens.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogCancelTaskListener2 implements DialogInterface.OnCancelListener {

	final Audio141171 audio;

	DialogCancelTaskListener2(Audio141171 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		if (audio.infoTask != null) {
			audio.infoTask.cancel(true);
			Audio141171.hideTrackInfo(audio);
			Audio141171.clearTrackFields(audio);
			audio.removeDialog(3);
		}
	}
}
