package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class ProgressSeekListenerAlt implements SeekBar.OnSeekBarChangeListener
{
    final Audio141162 player;

    ProgressSeekListenerAlt(Audio141162 player)
    {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags (fromUser true) seek; programmatic setProgress calls do not loop back into
        // seekTo.
        if(fromUser && player.audioService != null)
        {
            // Seeking enabled?
            if(player.isSeekEnabled())
            {
                // Perform the seek operation on audio service
                player.audioService.seekTo(progress);
            }

            // Update the time text for the item
            player.setTimeText(Audio141162.formatTime(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {}
}
