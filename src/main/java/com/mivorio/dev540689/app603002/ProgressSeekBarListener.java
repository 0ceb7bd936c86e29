/*
 * Applies user drags on the progress bar: when the player service is bound, it seeks only while
 * playing, and it always updates the time label.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class ProgressSeekBarListener
    implements SeekBar.OnSeekBarChangeListener
{
    final Audio141151 audio;
    ProgressSeekBarListener(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Changes made by code, such as the periodic progress update, have fromUser false and are
        // ignored.
        if(fromUser && audio.audioService != null)
        {
            if(audio.isPlaying())
                audio.audioService.seekTo(progress);
            audio.setCurrentTime(TimeFormat.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
