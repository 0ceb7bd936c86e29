/*
 * Clears activity.dialogShowing when the dialog is cancelled, for example by the back key.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListener implements DialogInterface.OnCancelListener {
	final Audio140936 activity;
	
	DialogDismissListener(Audio140936 arg) {
		activity = arg;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.dialogShowing = false;
	}
}
