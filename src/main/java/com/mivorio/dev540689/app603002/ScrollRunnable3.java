/*
 * Scrolls the given ScrollView to x 0 and the activity's scrollY. The offset is read when the
 * runnable runs, not when it is built, so later changes to scrollY take effect.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollRunnable3
    implements Runnable
{

    ScrollRunnable3(Audio141176 audio141176, ScrollView scrollview)
    {
        activity = audio141176;
        scrollView = scrollview;
    }

    public final void run()
    {
        scrollView.scrollTo(0, activity.scrollY);
    }

    final Audio141176 activity;
    final ScrollView scrollView;
}
