/*
 * Seeks the audio service when the user drags the bar, and updates the time label.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
	final Audio140936 activity;
	
	SeekBarListener(Audio140936 arg) {
		activity = arg;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress set by code, as ProgressUpdater does, arrives with fromUser false, so it starts
		// no seek.
		if (fromUser) {
			if (activity.audioService != null) {
				if (activity.canSeek())
					activity.audioService.seekTo(progress);
				// The label follows the drag even when canSeek is false.
				activity.setTimeLabel(Audio140936.formatTime(progress));
			}
		}
	}
	
	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		
	}
}
