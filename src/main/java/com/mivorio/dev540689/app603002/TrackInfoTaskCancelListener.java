/*
 * When the loading dialog is cancelled, cancels the track-info task with possible interruption,
 * clears the task and item, and removes dialog 3. Without a task nothing happens.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class TrackInfoTaskCancelListener implements DialogInterface.OnCancelListener {
	final Audio141166 audio;

	TrackInfoTaskCancelListener(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void onCancel(final DialogInterface dialog) {
		if (this.audio.trackInfoTask != null) {
			this.audio.trackInfoTask.cancel(true);
			Audio141166.clearTrackInfoTask(this.audio);
			Audio141166.clearTrackInfoItem(this.audio);
			this.audio.removeDialog(3);
		}
	}
}
