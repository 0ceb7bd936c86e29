/*
 * Handles a failed track-info lookup by removing dialog 3 and showing the unable-to-get-track-info
 * message as a long toast.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable3 implements Runnable {
    final Audio141154 activity;

    TrackInfoErrorRunnable3(Audio141154 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
    }
}
