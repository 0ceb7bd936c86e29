/*
 * Moves the given scroll view to x 0 and the y offset stored in trackInfoScrollY on the
 * Audio141173 activity. The offset is read when run executes, not when the runnable is built.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3 implements Runnable {
    final ScrollView scrollView;
    final Audio141173 audio;

    ScrollToPositionRunnable3(Audio141173 activity, ScrollView scrollContainer) {
        super();
        this.audio = activity;
        this.scrollView = scrollContainer;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
