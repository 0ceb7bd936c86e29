/*
 * Clears showingTrackInfo when any button of the attached dialog is clicked; the button index is
 * ignored.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class ResetFlagOnClickListener implements android.content.DialogInterface.OnClickListener
{
    final Audio141150 audio;
    ResetFlagOnClickListener(Audio141150 audio)
    {
        this.audio = audio;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
