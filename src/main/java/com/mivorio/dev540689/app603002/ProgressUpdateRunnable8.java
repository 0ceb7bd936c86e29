/*
 * Pushes the playback service's position into Audio141180's seek bar and time label, and keeps the
 * loop alive by reposting while the service plays; once playback stops, the loop ends until it is
 * posted again.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable8 implements Runnable {

   final Audio141180 audio;

   ProgressUpdateRunnable8(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void run() {
      if (audio.audioService != null) {
         if (audio.seekBar != null) {
            int position = audio.audioService.getCurrentPosition();
            // A position of -1 still goes to the seek bar unchanged, but the label shows 0:00
            // instead of a formatted time.
            if (position != -1) {
               audio.seekBar.setProgress(position);
               audio.setCurrentTime(TimeFormat.format(position));
            } else {
               audio.seekBar.setProgress(position);
               audio.setCurrentTime("0:00");
            }
            // keep updating once a second while playing
            if (audio.audioService.isPlaying()) {
               // It reposts the progressUpdater field rather than this instance, so the loop goes
               // on with whatever that field holds.
               audio.seekBar.postDelayed(audio.progressUpdater, 1000);
            }
         }
      }
   }
}
