/*
 * Removes dialog 3 of the Audio141176 activity and shows a long toast (duration 1) with the
 * unable_to_get_track_info string.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class ToastRunnable
    implements Runnable
{

    ToastRunnable(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void run()
    {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio141176 activity;
}
