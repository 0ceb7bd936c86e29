/*
 * Clears the activity's infoDialogVisible flag when a dialog button is clicked, whichever button
 * it was.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

    final class ClickResetListener2 implements DialogInterface.OnClickListener {
        final Audio141182 activity;

        ClickResetListener2(Audio141182 audio) {
            activity = audio;
        }

        @Override
        public final void onClick(DialogInterface dialogInterface, int i) {
            activity.infoDialogVisible = false;
        }
    }
