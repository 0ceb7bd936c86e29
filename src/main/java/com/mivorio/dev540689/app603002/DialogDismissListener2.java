/*
 * Cancelling the dialog only clears the player's dialogShowing flag, the same as the click
 * listener does.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListener2 implements DialogInterface.OnCancelListener
{
    final Audio141161 player;

    DialogDismissListener2(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void onCancel(DialogInterface dialoginterface)
    {
        player.dialogShowing = false;
    }
}
