/*
 * When its dialog is cancelled, stops any running info task, clears the pending item and the task
 * reference, and removes dialog 3.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelTaskListener implements DialogInterface.OnCancelListener {
    CancelTaskListener(Audio141159 a) {
        this.audio = a;
    }

    @Override
    public final void onCancel(DialogInterface d) {
        // With no task running, cancelling does nothing and dialog 3 is left in place.
        if (this.audio.infoTask != null) {
            this.audio.infoTask.cancel(true);
            this.audio.pendingItem = null;
            this.audio.infoTask = null;
            this.audio.removeDialog(3);
        }
    }

    final Audio141159 audio;
}
