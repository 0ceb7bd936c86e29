/*
 * Handles user drags on Audio141166's seek bar. It seeks the service only while this screen's
 * playlist is playing, but always sets the time label to the dragged position. Changes made by
 * code are ignored.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio141166 audio;

	SeekListener(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (fromUser && this.audio.audioService != null) {
			if (this.audio.isPlayingPlaylist()) {
				this.audio.audioService.seekTo(progress);
			}
			this.audio.setCurrentTimeText(Audio141166.formatTime(progress));
		}
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
