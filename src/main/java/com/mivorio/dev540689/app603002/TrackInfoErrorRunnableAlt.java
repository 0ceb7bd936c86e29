/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info message; no other
 * activity state changes.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnableAlt implements Runnable {
    final Audio140948 activity;

    TrackInfoErrorRunnableAlt(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Toast.makeText(this.activity, R.string.unable_to_get_track_info, Toast.LENGTH_LONG).show();
    }
}
