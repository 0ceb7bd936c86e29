/*
 * Seek bar listener that reacts only to drags by the user. A drag always updates the time label
 * from the new progress, but it seeks the service only while this activity's playlist is playing.
 * Touch start and stop are ignored.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Audio141175 audio;

    SeekBarChangeListener(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Changes made by code, such as the progress updates, are skipped here, so they never
        // cause a seek.
        if (fromUser && audio.audioService != null) {
            boolean isPlaying = audio.isPlayingThisPlaylist();
            if (isPlaying) {
                audio.audioService.seekTo(progress);
            }

            // The label follows the thumb even when nothing is playing, so it can show a time the
            // service has not moved to.
            audio.setCurrentTime(TimeFormat.format(progress));
        }

    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
