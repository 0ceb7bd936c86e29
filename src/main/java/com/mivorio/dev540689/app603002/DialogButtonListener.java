/*
 * Clears Audio141180's showingTrackInfo flag when any dialog button is clicked; which button it
 * was is ignored.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogButtonListener implements DialogInterface.OnClickListener {

   final Audio141180 audio;

   DialogButtonListener(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      audio.showingTrackInfo = false;
   }
}
