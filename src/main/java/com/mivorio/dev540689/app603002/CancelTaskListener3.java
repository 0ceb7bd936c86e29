/*
 * When the dialog is cancelled, cancels any running track-info task with interruption, clears it
 * and its pending item, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelTaskListener3 implements DialogInterface.OnCancelListener {

   final Audio141180 audio;

   CancelTaskListener3(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if (audio.trackInfoTask != null) {
         audio.trackInfoTask.cancel(true);
         audio.trackInfoTask = null;
         audio.pendingTrackInfoItem = null;
         audio.removeDialog(3);
      }
   }
}
