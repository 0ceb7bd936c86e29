/*
 * Scrolls the given view to the activity's trackInfoScrollY with x at 0. The offset is read when
 * run, not when constructed.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionRunnable implements Runnable {
    final Audio141154 activity;
    final ScrollView scrollView;

    ScrollToPositionRunnable(Audio141154 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }
}
