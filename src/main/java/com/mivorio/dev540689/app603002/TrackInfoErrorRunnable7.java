/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched, using
 * Audio141180 as the context.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable7 implements Runnable {

   final Audio141180 audio;

   TrackInfoErrorRunnable7(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void run() {
      audio.removeDialog(3);
      Toast.makeText(audio, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
   }
}
