/*
 * Resets the activity's showingTrackInfo flag to false when the dialog this listener is attached
 * to is cancelled.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class AltCancelListener implements DialogInterface.OnCancelListener {
    AltCancelListener(Audio141160 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        this.audio.showingTrackInfo = false;
    }

    final Audio141160 audio;
}
