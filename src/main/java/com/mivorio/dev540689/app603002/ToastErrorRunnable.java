/*
 * Removes dialog 3 and shows a long toast saying that the track info could not be fetched.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class ToastErrorRunnable implements Runnable {
    ToastErrorRunnable(Audio141159 a) {
        this.audio = a;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Toast.makeText(this.audio, R.string.unable_to_get_track_info, 1).show();
    }

    final Audio141159 audio;
}
