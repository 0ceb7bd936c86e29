/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message; no other
 * activity state changes.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable implements Runnable {
    final Audio140946 activity;

    TrackInfoErrorRunnable(Audio140946 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
