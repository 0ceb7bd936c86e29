/*
 * When the loading dialog is cancelled while an info task exists, cancels it with interruption,
 * stops the info animation and removes dialog 3.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelLoadingOnCancelListener2 implements DialogInterface.OnCancelListener
{
    final Audio141151 audio;
    CancelLoadingOnCancelListener2(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(audio.infoTask != null)
        {
            audio.infoTask.cancel(true);
            audio.cancelInfoAnimation();
            audio.stopInfoAnimation();
            audio.removeDialog(3);
        }
    }
}
