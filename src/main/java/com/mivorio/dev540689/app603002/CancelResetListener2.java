/*
 * Clears the activity's infoDialogVisible flag when the dialog is cancelled, so the activity stops
 * treating it as shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

    final class CancelResetListener2 implements DialogInterface.OnCancelListener {
        final Audio141182 activity;

        CancelResetListener2(Audio141182 audio) {
            activity = audio;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            activity.infoDialogVisible = false;
        }
    }
