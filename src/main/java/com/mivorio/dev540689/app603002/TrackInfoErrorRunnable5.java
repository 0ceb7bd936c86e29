/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable5 implements Runnable {

	final Audio141172 audio;

	TrackInfoErrorRunnable5(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		audio.removeDialog(3);
		Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
	}
}
