/*
 * Removes dialog 3 and shows a long toast saying track info could not be loaded; it must run on
 * the UI thread because it touches dialogs and toasts.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

    final class TrackInfoErrorRunnable9 implements Runnable {
        final Audio141182 activity;

        TrackInfoErrorRunnable9(Audio141182 audio) {
            activity = audio;
        }

        @Override
        public final void run() {
            activity.removeDialog(3);
            Toast.makeText(activity, R.string.unable_to_get_track_info,
                    Toast.LENGTH_LONG).show();
        }
    }
