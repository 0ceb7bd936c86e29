/*
 * The Audio140978 passed to the constructor is the only state. onCancel ignores its dialog
 * argument and writes false to that object's showingTrackInfo, as the click listener beside it
 * does for buttons.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Clears the showing flag when the info dialog is cancelled, so it is not shown again.
 */
final class Audio140978ResetFlagOnCancelListener implements DialogInterface.OnCancelListener
{
    final Audio140978 audio;
    Audio140978ResetFlagOnCancelListener(Audio140978 audio)
    {
        this.audio = audio;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        audio.showingTrackInfo = false;
    }
}
