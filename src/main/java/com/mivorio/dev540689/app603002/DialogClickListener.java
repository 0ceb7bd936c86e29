/*
 * A click on any dialog button clears activity.dialogShowing, whichever button it was.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListener implements DialogInterface.OnClickListener {
	final Audio140936 activity;
	
	DialogClickListener(Audio140936 arg) {
		activity = arg;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.dialogShowing = false;
	}
}
