/*
 * Dialog button listener for Audio141171 that clears showingTrackInfo on any press, ignoring which
 * button was chosen.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListener3 implements DialogInterface.OnClickListener {

	final Audio141171 audio;

	DialogDismissListener3(Audio141171 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		audio.showingTrackInfo = false;
	}
}
