/*
 * Forwards seek-bar drags made by the user to the audio service of Audio141153 and keeps its
 * elapsed-time label in step with the thumb, while touch start and stop are ignored.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

/**
 * Seeks only when the user moves the bar, not when the code moves it.
 */
final class Audio141153SeekListener implements SeekBar.OnSeekBarChangeListener {
    final Audio141153 audio;

    Audio141153SeekListener(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser flag filters out the setProgress calls made by the progress updater, which
        // would otherwise loop back into seekTo.
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isSeekable()) {
                // The raw progress value is the seek target, so the bar's range must use the same
                // units that seekTo and formatTime expect.
                this.audio.audioService.seekTo(progress);
            }
            // The time text follows the thumb even when the stream cannot seek.
            this.audio.setElapsedTimeText(Audio141153.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
