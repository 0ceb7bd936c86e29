/*
 * Scrolls the given ScrollView vertically to the activity's scrollPosition, read when run executes
 * rather than when it was posted.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToTrackRunnable implements Runnable {
    final Audio140946 activity;
    final ScrollView view;

    ScrollToTrackRunnable(Audio140946 audio, ScrollView scrollView) {
        this.activity = audio;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.activity.scrollPosition);
    }
}
