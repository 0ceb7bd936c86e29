/*
 * Seek bar listener for Audio141172 that handles only user drags and only while audioService is
 * set. It seeks only if this playlist is playing, and the time text follows the thumb either way.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener {

	final Audio141172 audio;

	SeekBarListener5(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
		// Ignoring programmatic updates stops the periodic setProgress calls from triggering
		// seeks.
		if ((fromUser) && (audio.audioService != null)) {
			if (audio.isPlayingThisPlaylist()) {
				audio.audioService.seekTo(progress);
			}

			audio.setCurrentTimeText(TimeFormat.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
