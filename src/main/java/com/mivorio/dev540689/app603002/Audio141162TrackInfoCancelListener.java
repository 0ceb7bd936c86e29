/*
 * Cancel handler for the track-info dialog: it resets the activity's dialogShowing flag when the
 * dialog is dismissed by cancelling rather than by a button.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Clears the track-info flag when the dialog is cancelled, so the activity stops treating it as
 * shown.
 */
final class Audio141162TrackInfoCancelListener implements DialogInterface.OnCancelListener {
	final Audio141162 audio;

	Audio141162TrackInfoCancelListener(final Audio141162 audio) {
		this.audio = audio;
	}

	public final void onCancel(final DialogInterface dialog) {
		this.audio.dialogShowing = false;
	}
}
