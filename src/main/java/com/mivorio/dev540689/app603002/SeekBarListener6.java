/*
 * Handles only user drags on Audio141178's seek bar: with a service present, the time label
 * follows the dragged position, and the service seeks only when it plays this activity's playlist.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener6 implements SeekBar.OnSeekBarChangeListener {
	final Audio141178 activity;
	
	SeekBarListener6(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (activity.audioService != null) {
				// When another playlist is playing, seeking is skipped though the label still
				// updates.
				if (activity.isPlayingThisPlaylist()) {
					activity.audioService.seekTo(progress);
				}
				activity.setCurrentTime(TimeFormat.format(progress));
			}
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// Not used
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// Not used
	}

}
