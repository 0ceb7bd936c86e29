/*
 * When the loading dialog is cancelled, a pending sync task is cancelled, track and loading state
 * are reset and dialog 3 is removed.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogCancelListener4 implements DialogInterface.OnCancelListener
{
    final Audio141161 player;

    DialogCancelListener4(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        // With no sync task the cancel does nothing here, and dialog 3 is not removed.
        if (player.syncTask != null)
        {
            // Cancel the pending load
            player.syncTask.cancel(true);

            Audio141161.resetTrackInfo(player);
            Audio141161.resetLoading(player);
            player.removeDialog(3);
        }
    }
}
