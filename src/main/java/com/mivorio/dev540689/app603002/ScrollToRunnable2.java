/*
 * Scrolls the given ScrollView vertically to the player's stored scrollY, with the horizontal
 * position fixed at 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToRunnable2 implements Runnable
{
    final Audio141161 player;
    final ScrollView view;

    ScrollToRunnable2(Audio141161 player, ScrollView scrollview)
    {
        this.player = player;
        view = scrollview;
    }

    @Override
    public final void run()
    {
        // Scroll to the last recorded position
        view.scrollTo(0, player.scrollY);
    }
}
