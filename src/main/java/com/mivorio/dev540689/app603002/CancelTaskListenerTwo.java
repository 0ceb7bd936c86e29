/*
 * On dialog cancel, cancels the activity's sync task with interruption, resets track state and
 * info, and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

    final class CancelTaskListenerTwo implements DialogInterface.OnCancelListener {
        final Audio141183 audio;

         CancelTaskListenerTwo(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void onCancel(DialogInterface dialogInterface) {
            if (audio.syncTask != null) {
                audio.syncTask.cancel(true);
                Audio141183.resetTrackState(audio);
                Audio141183.resetTrackInfo(audio);
                // removeDialog drops dialog 3 entirely, so a later showDialog recreates it.
                audio.removeDialog(3);
            }
        }
    }
