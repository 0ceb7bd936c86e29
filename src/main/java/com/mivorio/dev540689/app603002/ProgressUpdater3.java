/*
 * Updates the seek bar and the current-time label from the audio service's position. While the
 * service keeps playing, it reposts the activity's progressRunnable one second later.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdater3 implements Runnable {
    ProgressUpdater3(Audio141160 a) {
        this.audio = a;
    }

    @Override
    public final void run() {
        if (this.audio.audioService != null) {
            if (this.audio.seekBar != null) {
                int p = this.audio.audioService.getCurrentPosition();
                // A position of -1 still goes to the seek bar, but the label shows 0:00 instead of
                // a formatted time.
                if (p != -0x1) {
                    this.audio.seekBar.setProgress(p);
                    this.audio.setTimeCurrent(TimeFormat.format(p));
                } else {
                    this.audio.seekBar.setProgress(p);
                    this.audio.setTimeCurrent("0:00");
                }
                // When the service is not playing, no further update is posted and the chain stops
                // here.
                if (this.audio.audioService.isPlaying()) {
                    this.audio.seekBar.postDelayed(this.audio.progressRunnable, 1000);
                }
            }
        }
    }

    final Audio141160 audio;
}
