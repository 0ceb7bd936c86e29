/*
 * Cancelling the attached dialog stops the running track info task with cancel(true), nulls
 * trackInfoTask and trackInfoItem, and removes dialog 3.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class TaskCancelListener3 implements DialogInterface.OnCancelListener {
    final Audio141175 audio;

    TaskCancelListener3(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // With no task in progress, nothing is cleared and dialog 3 stays.
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.trackInfoItem = null;
            audio.removeDialog(3);
        }
    }
}
