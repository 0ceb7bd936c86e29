/*
 * Updates the progress bar and time label from the audio service's position and posts
 * activity.progressRunnable again after one second while playing.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdater implements Runnable {
	final Audio140936 activity;
	
	ProgressUpdater(Audio140936 arg) {
		activity = arg;
	}
	
	public final void run() {
		if (activity.audioService != null) {
			if (activity.progressBar != null) {
				int progress = activity.audioService.getCurrentPosition();
				// A position of -1 still goes to the bar, but the label shows 0:00.
				if (progress != -1) {
					activity.progressBar.setProgress(progress);
					activity.setTimeLabel(Audio140936.formatTime(progress));
				} else {
					activity.progressBar.setProgress(progress);
					activity.setTimeLabel("0:00");
				}
				// When playback is not running nothing is posted, so updates stop until the
				// runnable is posted again.
				if (activity.audioService.isPlaying()) {
					activity.progressBar.postDelayed(activity.progressRunnable, 1000);
				}
			}
		}
	}
}
