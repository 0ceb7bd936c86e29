/*
 * Lets the info dialog's buttons update Audio141188, which keeps the dialogShowing field as the
 * record of whether that dialog is up.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Same as DialogClickListenerAlt, for Audio141188: a button press on the info dialog clears the
 * showing flag, as cancelling does.
 */
final class Audio141188DialogClickListenerAlt implements DialogInterface.OnClickListener {
	final Audio141188 activity;
	
	Audio141188DialogClickListenerAlt(Audio141188 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		// The which argument is ignored, so every button clears the flag the same way.
		activity.dialogShowing = false;
	}
}
