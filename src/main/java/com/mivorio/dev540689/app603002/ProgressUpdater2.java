/*
 * Copies the service's playback position into the seek bar and time label. It posts
 * progressUpdater again after 1000 ms while the service reports playing, and stops when playback
 * stops or the service or seek bar is null.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdater2 implements Runnable {
    final Audio141156 activity;

    ProgressUpdater2(Audio141156 audio141156) {
        this.activity = audio141156;
    }

    @Override
    public final void run() {
        if (activity.audioService != null) {
            if (activity.seekBar != null) {
                int position = activity.audioService.getCurrentPosition();
                // A position of -1 means none: the bar still receives -1, but the label reads
                // 0:00.
                if (position != -1) {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormat.format(position));
                } else {
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime("0:00");
                }
                if (activity.audioService.isPlaying()) {
                    activity.seekBar.postDelayed(activity.progressUpdater, 1000);
                    return;
                }
                return;
            }
        }
    }
}
