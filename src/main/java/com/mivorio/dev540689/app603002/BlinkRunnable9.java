/*
 * Toggles the Audio141176 blink view on each run, showing it when blinkVisible is set and hiding
 * it otherwise, then flips the flag so runs alternate.
 */
package com.mivorio.dev540689.app603002;

final class BlinkRunnable9
    implements Runnable
{

    BlinkRunnable9(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void run()
    {
        if(activity.blinkView != null)
        {
            // Visibility 0 is VISIBLE and 4 is INVISIBLE, which keeps the hidden view's space in
            // the layout.
            if(activity.blinkVisible)
                activity.blinkView.setVisibility(0);
            else
                activity.blinkView.setVisibility(4);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }

    final Audio141176 activity;
}
