/*
 * Clears the Audio141176 dialogShowing flag when a dialog is cancelled, so the activity stops
 * treating the dialog as shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelFlagListener2
    implements android.content.DialogInterface.OnCancelListener
{

    CancelFlagListener2(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        activity.dialogShowing = false;
    }

    final Audio141176 activity;
}
