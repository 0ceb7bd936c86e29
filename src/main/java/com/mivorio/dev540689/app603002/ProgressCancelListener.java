/*
 * Clears showingTrackInfo when the dialog is cancelled, so the activity no longer treats track
 * info as shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final Audio141181 activity;

    ProgressCancelListener(Audio141181 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.showingTrackInfo = false;
    }
}
