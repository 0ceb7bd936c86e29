/*
 * Seeks the playback service when the user drags the seek bar and updates the elapsed-time label;
 * touch start and stop are ignored.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener2 implements SeekBar.OnSeekBarChangeListener {
    final Audio140948 activity;

    SeekBarListener2(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls from setProgress arrive with fromUser false and are skipped, so
        // ProgressUpdateRunnable's updates trigger no seek. The label still updates when canSeek
        // refuses.
        if (fromUser && this.activity.playbackService != null) {
            if (this.activity.canSeek()) {
                this.activity.playbackService.seekTo(progress);
            }
            this.activity.setElapsedTime(TimeFormat.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
