/*
 * Seek bar listener for Audio141173 that acts only on user drags while a playback service is
 * bound. It seeks the service only if this playlist is the one playing, and updates the time label
 * either way.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class ProgressSeekBarListener2 implements SeekBar.OnSeekBarChangeListener {

	final Audio141173 audio;

	ProgressSeekBarListener2(Audio141173 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		// Skipping changes that are not from the user keeps the ticker's setProgress calls from
		// being fed back into seekTo.
		if ((fromUser) && (audio.audioService != null)) {
			if (audio.isPlayingThisPlaylist()) {
				audio.audioService.seekTo(progress);
			}

			audio.setCurrentTime(TimeFormat.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
