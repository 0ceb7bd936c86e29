/*
 * Cancel listener that clears the activity's showingTrackInfo flag, so track info no longer counts
 * as shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DismissFlagOnCancelListener implements DialogInterface.OnCancelListener {
	final Audio141170 activity;

	DismissFlagOnCancelListener(Audio141170 audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
