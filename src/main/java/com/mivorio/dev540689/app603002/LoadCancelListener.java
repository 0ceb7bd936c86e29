/*
 * When the attached dialog is cancelled, this stops the pending track info task with cancel(true),
 * clears both lookup fields and removes dialog 3.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class LoadCancelListener implements DialogInterface.OnCancelListener {
    final Audio141173 audio;

    LoadCancelListener(Audio141173 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Without a running task the cancel changes nothing, and dialog 3 is left alone.
        if (audio.trackInfoTask != null) {
            audio.trackInfoTask.cancel(true);
            audio.trackInfoTask = null;
            audio.trackInfoItem = null;
            audio.removeDialog(3);
        }
    }
}
