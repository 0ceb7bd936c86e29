/*
 * Clears showingTrackInfo on Audio141169 when the track-info dialog is cancelled, for example with
 * the back key.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class SecondaryCancelListener implements DialogInterface.OnCancelListener {
	final Audio141169 audio;

	SecondaryCancelListener(final Audio141169 audio) {
		this.audio = audio;
	}

	public final void onCancel(final DialogInterface dialog) {
		this.audio.showingTrackInfo = false;
	}
}
