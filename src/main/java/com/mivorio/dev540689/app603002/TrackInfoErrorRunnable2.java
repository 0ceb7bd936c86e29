/*
 * Removes dialog 3 and shows a long toast saying the track info could not be fetched.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    final Audio141153 audio;

    TrackInfoErrorRunnable2(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
    }
}
