/*
 * When its dialog is cancelled, cancels the lookup task and nulls both the task and the
 * fetched-track reference before removing dialog 3. With no task it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class TaskCancelListenerB implements DialogInterface.OnCancelListener {
    final Audio141156 activity;

    TaskCancelListenerB(Audio141156 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.fetchTask != null) {
            activity.fetchTask.cancel(true);
            activity.fetchTask = null;
            activity.trackBeingFetched = null;
            activity.removeDialog(3);
        }
    }
}
