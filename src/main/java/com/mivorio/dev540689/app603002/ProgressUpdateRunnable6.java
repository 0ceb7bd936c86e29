/*
 * Copies the playback position into the seek bar and the current time label. It posts seekUpdater
 * again after one second, but only while playback continues.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable6 implements Runnable {
    final Audio141175 audio;

    ProgressUpdateRunnable6(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void run() {
        if (audio.audioService != null) {
            if (audio.seekBar != null) {
                int position = audio.audioService.getCurrentPosition();
                // A position of -1 still goes to the seek bar as it is, but the label shows 0:00
                // instead of a formatted time.
                if (position != -1) {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime(TimeFormat.format(position));
                } else {
                    audio.seekBar.setProgress(position);
                    audio.setCurrentTime("0:00");
                }

                boolean isPlaying = audio.audioService.isPlaying();
                // Once playback stops no new post is made, so updates end until something posts
                // seekUpdater again.
                if (isPlaying) {
                    audio.seekBar.postDelayed(audio.seekUpdater, 1000L);
                }
            }
        }

    }
}
