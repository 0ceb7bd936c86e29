/*
 * Clears Audio141180's showingTrackInfo flag when the dialog is cancelled, such as by the back
 * key.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListener5 implements DialogInterface.OnCancelListener {

   final Audio141180 audio;

   DialogDismissListener5(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      audio.showingTrackInfo = false;
   }
}
