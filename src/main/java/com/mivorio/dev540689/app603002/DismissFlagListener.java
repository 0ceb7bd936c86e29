/*
 * Clears the Audio141176 dialogShowing flag when any dialog button is clicked, whichever button it
 * was.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DismissFlagListener
    implements android.content.DialogInterface.OnClickListener
{

    DismissFlagListener(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        activity.dialogShowing = false;
    }

    final Audio141176 activity;
}
