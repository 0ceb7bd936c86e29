/*
 * Removes dialog 3 and shows a long toast saying the track information could not be retrieved.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class ResolveFailedRunnable implements Runnable
{
    final Audio141161 player;

    ResolveFailedRunnable(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);

        // There was a problem retrieving information
        Toast.makeText(player, com.mivorio.dev540689.app603002.R.string.unable_to_get_track_info,
                Toast.LENGTH_LONG).show();
    }
}
