/*
 * Cancelling the attached dialog, for example with the back key, clears showingTrackInfo on
 * Audio141178.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListenerAlt implements DialogInterface.OnCancelListener {
	final Audio141178 activity;
	
	DialogDismissListenerAlt(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
