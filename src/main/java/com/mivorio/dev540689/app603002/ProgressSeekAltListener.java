/*
 * Lets the user drag the progress bar to seek. Programmatic changes are ignored. For user drags
 * the service seeks only when the track is seekable, yet the elapsed-time label follows the thumb
 * either way. Nothing happens before the service is connected.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class ProgressSeekAltListener implements SeekBar.OnSeekBarChangeListener {
    final Audio141154 audio;

    ProgressSeekAltListener(Audio141154 audio) {
        this.audio = audio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && this.audio.audioService != null) {
            if (this.audio.isSeekable()) {
                this.audio.audioService.seekTo(progress);
            }
            this.audio.setElapsedTimeText(TimeFormat.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
