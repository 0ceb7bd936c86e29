/*
 * When the loading dialog is cancelled, this cancels the running info task, if there is one, and
 * clears the task, the pending item and dialog 3.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class LoadCancelListener3 implements DialogInterface.OnCancelListener {
    final Audio141181 activity;

    LoadCancelListener3(Audio141181 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Nothing happens when no task is set, so a second cancel leaves state unchanged.
        if (this.activity.infoTask != null) {
            this.activity.infoTask.cancel(true);
            this.activity.infoTask = null;
            this.activity.pendingTrackInfoItem = null;
            this.activity.removeDialog(3);
        }
    }
}
