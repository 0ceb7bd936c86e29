/*
 * Pairs with the click listener so both ways of leaving the info dialog reset the same
 * dialogShowing field on the activity.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Same as DialogDismissListenerAlt, for Audio141188: cancelling the info dialog clears the flag
 * that marks it as showing.
 */
final class Audio141188DialogDismissListenerAlt implements DialogInterface.OnCancelListener {
	final Audio141188 activity;
	
	Audio141188DialogDismissListenerAlt(Audio141188 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		// Only a cancel reaches this listener; a plain dismiss does not.
		activity.dialogShowing = false;
	}
}
