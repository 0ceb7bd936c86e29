/*
 * Closes dialog 3 on Audio141178 and shows a long toast saying track info could not be obtained.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorToastAlt implements Runnable {
	final Audio141178 activity;
	
	TrackInfoErrorToastAlt(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		activity.removeDialog(3);
		Toast.makeText(activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}

}
