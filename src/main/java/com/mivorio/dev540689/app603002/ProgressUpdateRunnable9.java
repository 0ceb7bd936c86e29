/*
 * Copies the playback service's current position into the seek bar and the elapsed-time text.
 * While the service is playing, it reposts itself each second to keep them moving.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable9 implements Runnable {
    final Audio141182 activity;

    ProgressUpdateRunnable9(Audio141182 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        if (this.activity.audioService != null) {
            if (this.activity.seekBar != null) {
                int position = this.activity.audioService.getCurrentPosition();
                // A position of -1 is not formatted: the text shows 0:00, while the bar is still
                // given -1.
                if (position != -1) {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setElapsedTimeText(TimeFormat.format(position));
                } else {
                    this.activity.seekBar.setProgress(position);
                    this.activity.setElapsedTimeText("0:00");
                }
                if (this.activity.audioService.isPlaying()) {
                    // The activity's progressUpdater is reposted only while playing, so the loop
                    // ends when playback stops and has to be started again by whoever posts it.
                    this.activity.seekBar.postDelayed(this.activity.progressUpdater, 1000);
                }
            }
        }
    }
}
