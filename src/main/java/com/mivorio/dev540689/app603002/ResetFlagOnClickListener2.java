/*
 * Clears showingTrackInfo when any button of the attached dialog is clicked; the button index is
 * ignored.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class ResetFlagOnClickListener2 implements android.content.DialogInterface.OnClickListener
{
    final Audio141151 audio;
    ResetFlagOnClickListener2(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        audio.showingTrackInfo = false;
    }
}
