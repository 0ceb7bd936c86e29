/*
 * On dialog cancel, cancels the activity's running load task and forgets it along with the pending
 * track-info item, then removes dialog 3. When no task is running, the cancel changes nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class CancelTaskListener2
    implements android.content.DialogInterface.OnCancelListener
{

    CancelTaskListener2(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void onCancel(DialogInterface dialoginterface)
    {
        if(activity.loadTask != null)
        {
            activity.loadTask.cancel(true);
            // Nulling loadTask after cancel means a repeated cancel finds no task and does
            // nothing.
            activity.loadTask = null;
            activity.pendingTrackInfoItem = null;
            activity.removeDialog(3);
        }
    }

    final Audio141176 activity;
}
