/*
 * Resets the activity's showingTrackInfo flag to false when the dialog this listener is attached
 * to is cancelled.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelListener implements DialogInterface.OnCancelListener {
    CancelListener(Audio141159 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        this.audio.showingTrackInfo = false;
    }

    final Audio141159 audio;
}
