/*
 * Handles user drags on Audio141170's seek bar. The service seeks to the new position only when
 * this screen's playlist is the one playing, but the time label follows the drag either way.
 * Progress changes made by code rather than the user are ignored.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SecondarySeekListener implements SeekBar.OnSeekBarChangeListener {
	final Audio141170 audio;

	SecondarySeekListener(final Audio141170 audio) {
		this.audio = audio;
	}

	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		if (fromUser && this.audio.audioService != null) {
			if (this.audio.isPlayingCurrentPlaylist()) {
				this.audio.audioService.seekTo(progress);
			}
			this.audio.setCurrentTime(TimeFormat.format(progress));
		}
	}

	public final void onStartTrackingTouch(final SeekBar seekBar) {
	}

	public final void onStopTrackingTouch(final SeekBar seekBar) {
	}
}
