/*
 * The click handler ignores both the dialog and the button index, so any button on the dialog
 * writes false to the stored Audio140978's showingTrackInfo.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

/**
 * Clears the showing flag when a dialog button is pressed, the same as cancelling.
 */
final class Audio140978ResetFlagOnClickListener implements android.content.DialogInterface.OnClickListener
{
    final Audio140978 audio;
    Audio140978ResetFlagOnClickListener(Audio140978 audio)
    {
        this.audio = audio;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
