/*
 * Copies the service's playback position into the seek bar and time label. While the service is
 * playing it reposts itself every second through the seek bar, so the loop ends once playback
 * stops.
 */
package com.mivorio.dev540689.app603002;

    final class ProgressUpdateRunnable10 implements Runnable {
        final Audio141183 audio;

        ProgressUpdateRunnable10(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void run() {
            if (audio.service != null) {
                if (audio.seekBar != null) {
                    int i = audio.service.getCurrentPosition();
                    // A position of -1 is written to the seek bar as is, but the label shows 0:00
                    // instead of a formatted -1.
                    if (i != -1) {
                        audio.seekBar.setProgress(i);
                        audio.setTimeLabel(TimeFormat.format(i));
                    } else {
                        audio.seekBar.setProgress(i);
                        audio.setTimeLabel("0:00");
                    }
                    if (audio.service.isPlaying()) {
                        // Reposts audio.progressUpdater after 1000 ms on the seek bar's handler.
                        audio.seekBar
                                .postDelayed(audio.progressUpdater, 1000L);
                    }
                }
            }
        }
    }
