package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

    final class SeekProgressListener implements
            android.widget.SeekBar.OnSeekBarChangeListener {
        final Audio141183 audio;

        SeekProgressListener(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
            // Only user drags seek; programmatic progress updates from the updater are ignored.
            if (flag && audio.service != null) {
                // The label still follows the thumb when seeking isn't allowed.
                if (audio.canSeek()) {
                    audio.service.seekTo(i);
                }
                audio.setTimeLabel(TimeFormat.format(i));
            }
        }

        @Override
        public final void onStartTrackingTouch(SeekBar seekbar) {}

        @Override
        public final void onStopTrackingTouch(SeekBar seekbar) {}
    }
