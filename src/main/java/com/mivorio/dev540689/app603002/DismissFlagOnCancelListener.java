package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Cancelling the info dialog clears showingTrackInfo so it is not treated as open.
 */
final class DismissFlagOnCancelListener implements DialogInterface.OnCancelListener {
	final AudioActivity activity;

	DismissFlagOnCancelListener(AudioActivity audio) {
		activity = audio;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		activity.showingTrackInfo = false;
	}
}
