/*
 * Copies the service's current position to the seek bar and time label. While the service is
 * playing it posts seekUpdater again one second later, so the updates stop once playback stops.
 */
package com.mivorio.dev540689.app603002;

final class SeekUpdateRunnable implements Runnable {
	final Audio141166 audio;

	SeekUpdateRunnable(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void run() {
		if (this.audio.audioService != null) {
			if (this.audio.seekBar != null) {
				final int position = this.audio.audioService.getCurrentPosition();
				// A position of -1 still goes to the bar, but the label is set to 0:00 rather than
				// a formatted -1.
				if (position != -1) {
					this.audio.seekBar.setProgress(position);
					this.audio.setCurrentTimeText(Audio141166.formatTime(position));
				} else {
					this.audio.seekBar.setProgress(position);
					this.audio.setCurrentTimeText("0:00");
				}
				if (this.audio.audioService.isPlaying()) {
					this.audio.seekBar.postDelayed(this.audio.seekUpdater, 1000);
				}
			}
		}
	}
}
