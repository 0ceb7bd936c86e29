/*
 * Shows the playback position on the seek bar and elapsed-time label, and reposts
 * activity.progressUpdater every 1000 ms while playback continues.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable implements Runnable {
    final Audio140948 activity;

    ProgressUpdateRunnable(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        if (this.activity.playbackService != null) {
            if (this.activity.seekBar != null) {
                int progress = this.activity.playbackService.getCurrentPosition();
                // A position of -1 is still passed to the seek bar, but the label shows 0:00
                // instead of a formatted time.
                if (progress != -1) {
                    this.activity.seekBar.setProgress(progress);
                    this.activity.setElapsedTime(TimeFormat.format(progress));
                } else {
                    this.activity.seekBar.setProgress(progress);
                    this.activity.setElapsedTime("0:00");
                }
                // Reposting depends on isPlaying, so a pause or stop ends the loop until the
                // updater is posted again. Without a service or seek bar nothing is scheduled.
                if (this.activity.playbackService.isPlaying()) {
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000);
                }
            } else {
                Audio140948 audio = this.activity;
            }
        }
    }
}
