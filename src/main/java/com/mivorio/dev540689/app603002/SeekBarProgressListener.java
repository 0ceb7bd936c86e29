/*
 * Handles user drags on the seek bar by seeking the service and updating the time label. Both
 * touch callbacks do nothing.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {

    @Override
  public final void onProgressChanged( final SeekBar seekBar, final int progress, final boolean fromUser ) {
      // Changes made in code, such as the progress runnable's setProgress, arrive with fromUser
      // false and are ignored, so they never seek.
      if (!fromUser || activity.audioService == null) {
          return; }

      // Seeks only while this screen's playlist is playing; otherwise only the label follows the
      // thumb.
      if (activity.isPlayingPlaylist()) {
          activity.audioService.seekTo(progress); }
      activity.setCurrentTime(TimeFormat.format(progress));
  }

    @Override
  public final void onStartTrackingTouch( final SeekBar seekBar ) {
  }

    @Override
  public final void onStopTrackingTouch( final SeekBar seekBar ) {
  }

    SeekBarProgressListener( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
