package com.mivorio.dev540689.app603002;

final class ProgressUpdater4 implements Runnable
{
    final Audio141161 player;

    ProgressUpdater4(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        // Update the progress of playback, if playing
        if (player.audioService != null)
        {
            if (player.progressBar != null)
            {
                // Perform the update, reset the timer
                int nTimeMax = player.audioService.getCurrentPosition();
                // -1 means no position; the bar is still set to it, and the text shows 0:00
                // instead of a formatted -1.
                if (nTimeMax != -1)
                {
                    player.progressBar.setProgress(nTimeMax);
                    player.setTimeText(TimeFormat.format(nTimeMax));
                }
                else
                {
                    player.progressBar.setProgress(nTimeMax);
                    player.setTimeText("0:00");
                }

                // If still playing, post for a next run from the
                // main message loop.
                if (player.audioService.isPlaying())
                {
                    // Reposts itself every 1000 ms only while playing; once playback stops the
                    // updates stop until something posts it again.
                    player.progressBar.postDelayed(player.progressUpdater, 1000);
                }
            }
            else
            {
                // With no progress bar nothing is updated, and no repost follows.
            }
        }
    }
}
