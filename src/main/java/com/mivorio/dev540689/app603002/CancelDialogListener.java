/*
 * Dialog cancel listener that clears Audio141172's showingTrackInfo flag, so the track info is no
 * longer marked as showing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnCancelListener {

	final Audio141172 audio;

	CancelDialogListener(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		audio.showingTrackInfo = false;
	}
}
