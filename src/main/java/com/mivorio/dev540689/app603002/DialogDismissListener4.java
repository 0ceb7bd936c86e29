/*
 * Cancelling the attached dialog, for example with the back key, clears showingTrackInfo on
 * Audio141177.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListener4 implements DialogInterface.OnCancelListener {
	final Audio141177 activity;
	
	DialogDismissListener4(Audio141177 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}

}
