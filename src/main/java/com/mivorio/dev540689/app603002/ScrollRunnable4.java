/*
 * Scrolls the given ScrollView to the activity's saved vertical offset, infoScrollY, keeping the
 * horizontal offset at 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollRunnable4 implements Runnable {
    final Audio141181 activity;
    final ScrollView scrollView;

    ScrollRunnable4(Audio141181 audio, ScrollView scrollView) {
        this.activity = audio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.activity.infoScrollY);
    }
}
