/*
 * Clears showingTrackInfo on Audio141169 when any button of the track-info dialog is pressed; the
 * which value is ignored.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class SecondaryDismissListener implements DialogInterface.OnClickListener {
	final Audio141169 audio;

	SecondaryDismissListener(final Audio141169 audio) {
		this.audio = audio;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.audio.showingTrackInfo = false;
	}
}
