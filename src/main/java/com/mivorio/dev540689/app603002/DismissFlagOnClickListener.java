/*
 * Click listener that clears the activity's showingTrackInfo flag whatever button id is clicked.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DismissFlagOnClickListener implements DialogInterface.OnClickListener {
	final Audio141170 activity;

	DismissFlagOnClickListener(Audio141170 audio) {
		activity = audio;
	}

	@Override
	public final void onClick(DialogInterface dialog, int id) {
		activity.showingTrackInfo = false;
	}
}
