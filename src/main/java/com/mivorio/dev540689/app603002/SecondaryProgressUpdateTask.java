/*
 * Copies the service's current position into the host's progress bar and time label. It reposts
 * host.progressRunnable after 1000 ms while the service reports playing, so the updates stop once
 * playback stops. Nothing happens without both a service and a progress bar.
 */
package com.mivorio.dev540689.app603002;

final class SecondaryProgressUpdateTask implements Runnable {
    final Audio141188 host;

    SecondaryProgressUpdateTask(final Audio141188 host) {
        this.host = host;
    }

    @Override
    public final void run() {
        if (host.service != null) {
            if (host.progressBar != null) {
                final int current = host.service.getCurrentPosition();
                // A position of -1 is handled separately: the bar still receives -1, but the label
                // reads 0:00.
                if (current != -1) {
                    host.progressBar.setProgress(current);
                    host.setTimeText(Audio141188.formatTime(current));
                } else {
                    host.progressBar.setProgress(current);
                    host.setTimeText("0:00");
                }

                // Run the next update if track is being played
                if (host.service.isPlaying()) {
                    // The host's runnable is reposted, not this instance, so the loop continues
                    // only while progressRunnable refers to an update task.
                    host.progressBar.postDelayed(
                        host.progressRunnable, 1000);
                }
            }
        }
    }
}
