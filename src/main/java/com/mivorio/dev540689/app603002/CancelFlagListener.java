/*
 * Clears infoDialogShown when the info dialog is cancelled, so the screen stops treating it as
 * shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelFlagListener implements DialogInterface.OnCancelListener {
    final Audio141153 audio;

    CancelFlagListener(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.audio.infoDialogShown = false;
    }
}
