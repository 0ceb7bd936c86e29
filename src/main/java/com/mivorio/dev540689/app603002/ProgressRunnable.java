/*
 * Periodic update that copies the service position to the seek bar and the time label, then
 * reposts activity.progressUpdater after 1000 ms only while the service is playing. Once playback
 * stops, the updates stop.
 */
package com.mivorio.dev540689.app603002;

final class ProgressRunnable implements Runnable {
	final Audio141170 activity;

	ProgressRunnable(Audio141170 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int pos = activity.audioService.getCurrentPosition();
				// A position of -1 is shown as "0:00" rather than passed to TimeFormat.format.
				if (pos != -1) {
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime(TimeFormat.format(pos));
				} else {
					// The -1 position still goes to the seek bar as is.
					activity.seekBar.setProgress(pos);
					activity.setCurrentTime("0:00");
				}
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
				}
			}
		}
	}
}
