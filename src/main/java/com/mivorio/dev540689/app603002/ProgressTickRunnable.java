/*
 * Periodic seek-bar refresh for Audio141173. It reads the service position and shows it on the bar
 * and the time label. It reposts seekUpdater after 1000 ms only while playing, so the loop stops
 * once playback stops.
 */
package com.mivorio.dev540689.app603002;

final class ProgressTickRunnable implements Runnable {

	final Audio141173 audio;

	ProgressTickRunnable(Audio141173 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int position = audio.audioService.getCurrentPosition();
				// A position of -1 still goes to the bar unchanged, but the label shows "0:00".
				if (position != -1) {
					audio.seekBar.setProgress(position);
					audio.setCurrentTime(TimeFormat.format(position));
				} else {
					audio.seekBar.setProgress(position);
					audio.setCurrentTime("0:00");
				}

				if (audio.audioService.isPlaying()) {
					audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
				}
			}
		}
	}
}
