/*
 * Turns user drags on the seek bar into seeks on the playback service, but only while Audio141180
 * is playing its own playlist; the time label follows the drag either way.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener7 implements SeekBar.OnSeekBarChangeListener {

   final Audio141180 audio;

   SeekBarListener7(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // setProgress calls from the progress updater arrive with fromUser false, so they never
      // trigger a seek.
      if (fromUser && audio.audioService != null) {
         if (audio.isPlayingThisPlaylist()) {
            audio.audioService.seekTo(progress);
         }
         audio.setCurrentTime(TimeFormat.format(progress));
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
