/*
 * Removes dialog 3 and shows a long toast saying track info could not be loaded; it must run on
 * the UI thread, which dialogs and toasts require.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

    final class TrackInfoFailureRunnable implements Runnable {
        final Audio141183 audio;

        TrackInfoFailureRunnable(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void run() {
            audio.removeDialog(3);
            Toast.makeText(audio, R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG).show();
        }
    }
