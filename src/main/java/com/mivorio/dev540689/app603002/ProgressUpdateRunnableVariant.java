/*
 * Updates the seek bar and the current-time label from the service's position. It reposts
 * progressRunnable after 1000 ms on the seek bar for as long as the service is playing, and stops
 * when the service or seek bar is null.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnableVariant implements Runnable {

    @Override
    public final void run() {
        if (activity.audioService == null) {
            return;
        }

        if (activity.seekBar != null) {
            final int position = activity.audioService.getCurrentPosition();
            // A -1 position is still given to the bar as is, while the label falls back to 0:00
            // instead of formatting -1.
            if (position != -1) {
                activity.seekBar.setProgress(position);
                activity.setTimeCurrent(TimeFormat.format(position));
            } else {
                activity.seekBar.setProgress(position);
                activity.setTimeCurrent("0:00");
            }

            // No repost once playback stops, so the loop needs progressRunnable posted again to
            // resume.
            if (activity.audioService.isPlaying()) {
                activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
            }
        }
    }

    ProgressUpdateRunnableVariant(final Audio141159 context) {
        activity = context;
    }

    final Audio141159 activity;
}
