/*
 * Drops dialog 3 and shows a long toast, duration 1 being Toast.LENGTH_LONG, saying the track info
 * could not be fetched.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class UnableToGetTrackInfoRunnable implements Runnable {
    final Audio141173 audio;

    UnableToGetTrackInfoRunnable(Audio141173 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
