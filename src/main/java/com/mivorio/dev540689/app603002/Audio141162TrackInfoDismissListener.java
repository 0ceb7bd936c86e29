/*
 * Clears the dialogShowing flag on the given Audio141162 when any dialog button is clicked,
 * whatever the button's value.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class Audio141162TrackInfoDismissListener implements DialogInterface.OnClickListener {
	final Audio141162 audio;

	Audio141162TrackInfoDismissListener(final Audio141162 audio) {
		this.audio = audio;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.audio.dialogShowing = false;
	}
}
