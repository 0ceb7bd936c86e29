/*
 * Clears the activity's dialogShown flag when the dialog is cancelled, so the activity stops
 * treating it as shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

    final class CancelResetListenerTwo implements DialogInterface.OnCancelListener {
        final Audio141183 audio;

         CancelResetListenerTwo(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            audio.dialogShown = false;
        }
    }
