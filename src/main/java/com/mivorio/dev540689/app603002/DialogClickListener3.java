/*
 * For any button index, clicking the dialog only clears the player's dialogShowing flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListener3 implements DialogInterface.OnClickListener
{
    final Audio141161 player;

    DialogClickListener3(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i)
    {
        player.dialogShowing = false;
    }
}
