/*
 * Cancels the running track-info load when its progress dialog is cancelled. It then clears the
 * task and item references and removes dialog 3.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelLoadListener2 implements DialogInterface.OnCancelListener {
    final Audio141153 audio;

    CancelLoadListener2(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With no task in flight nothing happens, and dialog 3 is not removed.
        if (this.audio.infoTask != null) {
            this.audio.infoTask.cancel(true);
            Audio141153.clearTrackInfoTask(this.audio);
            Audio141153.clearTrackInfoItem(this.audio);
            this.audio.removeDialog(3);
        }
    }
}
