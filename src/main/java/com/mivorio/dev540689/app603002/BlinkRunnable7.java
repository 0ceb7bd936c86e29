/*
 * On each run, switches the player's blink view between visible and invisible; it does nothing
 * while the player has no blink view.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class BlinkRunnable7 implements Runnable
{
    final Audio141161 player;

    BlinkRunnable7(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void run()
    {
        if (player.blinkView != null)
        {
            // Blink the view
            if (player.blinkVisible)
                player.blinkView.setVisibility(View.VISIBLE);
            else
                player.blinkView.setVisibility(View.INVISIBLE);
            // The flag is flipped after it is applied, so the next run shows the opposite state.
            player.blinkVisible = !player.blinkVisible;
        }
    }
}
