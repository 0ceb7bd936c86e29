/*
 * Dialog button listener for Audio141172: any button press clears showingTrackInfo, whichever
 * button was pressed.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListener4 implements DialogInterface.OnClickListener {

	final Audio141172 audio;

	DialogClickListener4(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		audio.showingTrackInfo = false;
	}
}
