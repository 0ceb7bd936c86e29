/*
 * Turns user drags on the seek bar into service seeks and keeps the time label in step. Changes
 * made in code have fromUser false and are ignored, so setProgress calls from the progress updater
 * never turn into seeks.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

    final class SeekProgressListener implements
            android.widget.SeekBar.OnSeekBarChangeListener {
        final Audio141183 audio;

        SeekProgressListener(Audio141183 activity) {
            audio = activity;
        }

        @Override
        public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
            if (fromUser && audio.service != null) {
                // The label still follows the drag when canSeek is false; only the seek is
                // skipped.
                if (audio.canSeek()) {
                    audio.service.seekTo(progress);
                }
                audio.setTimeLabel(TimeFormat.format(progress));
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekbar) {}

        @Override
        public final void onStopTrackingTouch(SeekBar seekbar) {}
    }
