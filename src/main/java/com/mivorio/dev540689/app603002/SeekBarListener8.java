/*
 * Seeks the playback service when the user drags the seek bar. Progress set from code, such as the
 * seek bar updates from ProgressUpdateRunnable9, arrives with fromUser false and is ignored.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener8 implements SeekBar.OnSeekBarChangeListener {
    final Audio141182 activity;

    SeekBarListener8(Audio141182 audio) {
        this.activity = audio;
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.activity.audioService != null) {
            // The elapsed text follows the thumb even when canSeek refuses the seek.
            if (this.activity.canSeek()) this.activity.audioService.seekTo(progress);
            this.activity.setElapsedTimeText(TimeFormat.format(progress));
        }
    }
}
