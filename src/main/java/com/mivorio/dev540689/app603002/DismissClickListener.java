/*
 * Clears infoDialogShown on any dialog button click; the button index is ignored, so every button
 * dismisses.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
    final Audio141153 audio;

    DismissClickListener(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        this.audio.infoDialogShown = false;
    }
}
