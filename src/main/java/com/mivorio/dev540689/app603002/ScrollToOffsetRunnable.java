/*
 * Scrolls the given ScrollView to trackInfoScrollY with x fixed at 0, reading the offset when run
 * rather than when created.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable
    implements Runnable
{
    final Audio141150 audio;
    final ScrollView view;
    ScrollToOffsetRunnable(Audio141150 audio, ScrollView scrollview)
    {
        this.audio = audio;
        view = scrollview;
    }

    public final void run()
    {
        view.scrollTo(0, audio.trackInfoScrollY);
    }
}
