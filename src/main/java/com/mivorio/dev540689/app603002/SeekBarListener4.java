/*
 * Lets the user seek. Only user-made seek bar changes are handled, and only while an audio service
 * is set.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
    SeekBarListener4(Audio141160 a) {
        this.audio = a;
    }

    @Override
    public final void onProgressChanged(SeekBar s, int p, boolean u) {
        if (u && this.audio.audioService != null) {
            // The seek reaches the service only when it plays this playlist, but the time label
            // follows the bar either way.
            if (this.audio.isPlayingThisPlaylist()) {
                this.audio.audioService.seekTo(p);
            }
            this.audio.setTimeCurrent(TimeFormat.format(p));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar s) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar s) {
    }

    final Audio141160 audio;
}
