/*
 * Removes the managed dialog with id 3 from the Audio141166 screen, then shows a long toast with
 * that screen as its context. Both are UI calls, so they belong on the main thread.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

/**
 * Closes the loading dialog and shows a long toast when track info cannot be obtained.
 */
final class MissingTrackInfoRunnable implements Runnable {
	final Audio141166 audio;

	MissingTrackInfoRunnable(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void run() {
		this.audio.removeDialog(3);
		Toast.makeText(this.audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
	}
}
