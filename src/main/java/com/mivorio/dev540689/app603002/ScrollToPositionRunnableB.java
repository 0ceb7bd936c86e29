/*
 * Scrolls the given view to the activity's trackInfoScrollY with x at 0, reading the offset only
 * when run.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionRunnableB implements Runnable {
    final Audio141156 audio;
    final ScrollView scrollView;

    ScrollToPositionRunnableB(Audio141156 activity, ScrollView scrollView) {
        audio = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
