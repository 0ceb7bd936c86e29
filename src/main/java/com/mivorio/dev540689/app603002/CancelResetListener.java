/*
 * Clears showingTrackInfo when the dialog it is attached to is cancelled, so the activity no
 * longer treats track info as shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelResetListener implements DialogInterface.OnCancelListener {
    final Audio141175 audio;

    CancelResetListener(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
