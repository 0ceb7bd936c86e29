/*
 * Seek listener for Audio141150 that ignores programmatic progress changes. For user drags with a
 * bound service it updates the time label, and seeks only when isPlayingPlaylist() is true. Touch
 * start and stop do nothing.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class ProgressSeekListener2 implements android.widget.SeekBar.OnSeekBarChangeListener {
	final Audio141150 audio;

	ProgressSeekListener2(Audio141150 audio) {
		this.audio = audio;
	}


	@Override
	public final void onProgressChanged(SeekBar seekbar, int i, boolean fromUser) {
		if(!fromUser) {
			return;
		}
		if(audio.audioService != null) {
			if(audio.isPlayingPlaylist()) {
				audio.audioService.seekTo(i);
			}
			audio.setCurrentTime(TimeFormat.format(i));
		}
	}


	@Override
	public final void onStartTrackingTouch(SeekBar seekbar) {
	}


	@Override
	public final void onStopTrackingTouch(SeekBar seekbar) {
	}
}
