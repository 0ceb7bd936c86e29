/*
 * Turns user drags on a seek bar into seeks on the player's audio service and keeps the shown time
 * in step with the thumb. It holds only a reference to the player and reads that player's
 * audioService field and isSeekEnabled check on every change.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class Audio141161SeekListener implements SeekBar.OnSeekBarChangeListener
{
    final Audio141161 player;

    Audio141161SeekListener(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user drags (fromUser true) seek; programmatic setProgress calls from the updater do not
        // loop back into seekTo.
        if(fromUser && player.audioService != null)
        {
            // Seeking enabled?
            if(player.isSeekEnabled())
            {
                // Perform the seek operation on audio service
                player.audioService.seekTo(progress);
            }

            // Update the time text for the item
            player.setTimeText(TimeFormat.format(progress));
        }
    }

    /**
     * Touch start and end need no handling, because every position change is already acted on in
     * onProgressChanged.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekbar)
    {}

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar)
    {}
}
