/*
 * Closes dialog 3 and shows a long toast saying track info could not be retrieved. As a Runnable,
 * it can be posted to the main thread, where toasts must be shown.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable8 implements Runnable {
    final Audio141181 activity;

    TrackInfoErrorRunnable8(Audio141181 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, (int) R.string.unable_to_get_track_info, 1).show();
    }
}
