/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class ShowLoadErrorRunnable implements Runnable {
	final Audio141170 activity;

	ShowLoadErrorRunnable(Audio141170 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
