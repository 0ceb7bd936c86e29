/*
 * Periodic update for Audio141150 that writes the service position to seekBar and the label, shows
 * "0:00" when the position is -1, and reposts progressUpdater after 1000 ms only while playing.
 */
package com.mivorio.dev540689.app603002;

final class ProgressRunnable2 implements Runnable {
	final Audio141150 audio;

	ProgressRunnable2(Audio141150 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int pos = audio.audioService.getCurrentPosition();
				if (pos != -1) {
					audio.seekBar.setProgress(pos);
					audio.setCurrentTime(TimeFormat.format(pos));
				} else {
					audio.seekBar.setProgress(pos);
					audio.setCurrentTime("0:00");
				}
				if (audio.audioService.isPlaying()) {
					audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
				}
			}
		}
	}
}
