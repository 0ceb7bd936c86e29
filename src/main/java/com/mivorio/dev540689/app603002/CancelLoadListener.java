/*
 * When the dialog is cancelled and a trackInfoTask exists, it cancels the task with interruption,
 * restores the play-control observers, clears the task reference and removes dialog 3. With no
 * task it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelLoadListener implements DialogInterface.OnCancelListener {
    final Audio140946 activity;

    CancelLoadListener(Audio140946 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (this.activity.trackInfoTask != null) {
            this.activity.trackInfoTask.cancel(true);
            this.activity.addPlayControlObservers();
            this.activity.clearTrackInfoTask();
            this.activity.removeDialog(3);
        }
    }
}
