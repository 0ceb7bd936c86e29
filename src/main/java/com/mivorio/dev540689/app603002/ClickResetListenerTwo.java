/*
 * Clears the activity's dialogShown flag when any dialog button is clicked, whatever its index.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

    final class ClickResetListenerTwo implements DialogInterface.OnClickListener {
        final Audio141183 audio;

         ClickResetListenerTwo(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            audio.dialogShown = false;
        }
    }
