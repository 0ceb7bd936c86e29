/*
 * On dialog cancel, stops the activity's running sync task with interruption, resets its track
 * state and info, and removes dialog 3; with no task, cancel does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

    final class CancelTaskListener4 implements DialogInterface.OnCancelListener {
        final Audio141182 activity;

        CancelTaskListener4(Audio141182 audio) {
            activity = audio;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            if (activity.syncTask != null) {
                activity.syncTask.cancel(true);
                Audio141182.resetTrackState(activity);
                Audio141182.resetTrackInfo(activity);
                // removeDialog discards dialog 3 instead of just hiding it, so the next showDialog
                // builds it afresh.
                activity.removeDialog(3);
            }
        }
    }
