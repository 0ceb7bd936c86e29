/*
 * Makes the current-time view of an Audio141180 blink by switching its visibility each time the
 * runnable runs.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class BlinkVisibilityRunnable implements Runnable {

   final Audio141180 audio;

   BlinkVisibilityRunnable(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void run() {
      if (audio.currentTimeView != null) {
         if (audio.firstPass) {
            audio.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            audio.currentTimeView.setVisibility(View.INVISIBLE);
         }
         // The flag lives on Audio141180, so the next run does the opposite; while the view is
         // null the flag stays frozen.
         audio.firstPass = !audio.firstPass;
      }
   }
}
