package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Cancelling the loading dialog interrupts the info task and removes its dialog.
 */
final class Audio140978CancelLoadingOnCancelListener implements DialogInterface.OnCancelListener
{
    final Audio140978 audio;
    Audio140978CancelLoadingOnCancelListener(Audio140978 audio)
    {
        this.audio = audio;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no task running there is nothing to stop, and the dialog is left to close itself.
        if(audio.infoTask != null)
        {
            audio.infoTask.cancel(true);
            audio.infoTask = null;
            audio.pendingTrack = null;
            audio.removeDialog(3);
        }
    }
}
