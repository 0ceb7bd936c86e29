/*
 * Sets Audio141178's seek bar and time label from AudioService's current position, then reposts
 * activity.progressUpdater after 1000 ms only while playing.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdater5 implements Runnable {
	final Audio141178 activity;
	
	ProgressUpdater5(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		if (activity.audioService != null) {
			if (activity.seekBar != null) {
				int position = activity.audioService.getCurrentPosition();
				if (position != -1) {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormat.format(position));
				} else {
					activity.seekBar.setProgress(position);
					activity.setCurrentTime("0:00");
				}
				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(activity.progressUpdater, 1000);
				}
			}
		}
	}

}
