/*
 * Turns user drags on the seek bar into seeks on Audio141187's service and updates its time text.
 * Changes made in code have fromUser false and are ignored, so they never trigger a seek.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

    final class SeekProgressListenerTwo implements
            android.widget.SeekBar.OnSeekBarChangeListener {
        final Audio141187 audio;

         SeekProgressListenerTwo(Audio141187 activity) {
            audio = activity;
        }

        @Override
		public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (fromUser && audio.service != null) {
                // When canSeek is false the time text still follows the drag, but no seek is
                // issued.
                if (audio.canSeek()) {
                    audio.service.seekTo(progress);
                }
                audio.setTimeText(Audio141187.formatTime(progress));
            }
        }

        @Override
		public final void onStartTrackingTouch(SeekBar seekbar) {}

        @Override
		public final void onStopTrackingTouch(SeekBar seekbar) {}
    }
