/*
 * Copies the service's playback position into the seek bar and elapsed-time label. While the
 * player is playing, it posts progressUpdater on the seek bar again after 1000 ms, so the refresh
 * stops once playback does. A missing service or seek bar skips all of it.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable3 implements Runnable {
    final Audio141153 audio;

    ProgressUpdateRunnable3(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            Audio141153 audio;
            if (this.audio.seekBar != null) {
                int position = this.audio.audioService.getCurrentPosition();
                // A -1 position still reaches the seek bar, while the label shows 0:00 rather than
                // a formatted value.
                if (position != -1) {
                    this.audio.seekBar.setProgress(position);
                    this.audio.setElapsedTimeText(Audio141153.formatTime(position));
                } else {
                    this.audio.seekBar.setProgress(position);
                    this.audio.setElapsedTimeText("0:00");
                }
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.progressUpdater, 1000);
                    return;
                }
                return;
            }
            audio = this.audio;
        }
    }
}
