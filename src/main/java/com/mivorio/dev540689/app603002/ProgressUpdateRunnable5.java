/*
 * Periodic progress refresh for Audio141172. It copies the service position to the seek bar and
 * the time text. It reposts progressUpdater every 1000 ms while the service is playing, so the
 * loop ends when playback stops.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable5 implements Runnable {

	final Audio141172 audio;

	ProgressUpdateRunnable5(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.audioService != null) {
			if (audio.seekBar != null) {
				int position = audio.audioService.getCurrentPosition();
				// For -1 the bar receives -1 as is and the text falls back to "0:00".
				if (position != -1) {
					audio.seekBar.setProgress(position);
					audio.setCurrentTimeText(TimeFormat.format(position));
				} else {
					audio.seekBar.setProgress(position);
					audio.setCurrentTimeText("0:00");
				}

				if (audio.audioService.isPlaying()) {
					audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
				}
			}
		}
	}
}
