/*
 * When the loading dialog is cancelled, cancels the running track-info task with possible
 * interruption, resets track info, hides the refresh progress and removes dialog 3. With no task
 * it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class SecondaryTaskCancelListener implements DialogInterface.OnCancelListener {
	final Audio141169 audio;

	SecondaryTaskCancelListener(final Audio141169 audio) {
		this.audio = audio;
	}

	public final void onCancel(final DialogInterface dialog) {
		if (this.audio.trackInfoTask != null) {
			this.audio.trackInfoTask.cancel(true);
			Audio141169.resetTrackInfo(this.audio);
			Audio141169.hideRefreshProgress(this.audio);
			this.audio.removeDialog(3);
		}
	}
}
