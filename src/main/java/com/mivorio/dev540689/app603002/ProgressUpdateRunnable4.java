/*
 * Updates the seek bar and elapsed-time label from the service's position, then reposts itself on
 * the seek bar every 1000 ms while the service is playing. A null service or seek bar ends the
 * cycle.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable4 implements Runnable {

    @Override
  public final void run() {
      if (activity.audioService == null) {
          return; }

      if (activity.seekBar != null) {
          final int position = activity.audioService.getCurrentPosition();
          // A position of -1 still reaches the bar unchanged, but the label shows 0:00 instead of
          // a formatted -1.
          if (position != -1) {
              activity.seekBar.setProgress(position);
              activity.setCurrentTime(TimeFormat.format(position));
          } else {
              activity.seekBar.setProgress(position);
              activity.setCurrentTime("0:00");
          }

          // With playback stopped or paused no repost is made, so progressUpdater must be posted
          // again to restart the updates.
          if (activity.audioService.isPlaying()) {
              activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
          }
      }
  }

    ProgressUpdateRunnable4( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
