/*
 * Scrolls the given scroll view to the vertical offset stored in trackInfoScrollY, keeping x at 0.
 * The callbacks that open the track info dialog reset that offset to 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollPositionRunnable implements Runnable {
    final ScrollView scrollView;
    final Audio141175 audio;

    ScrollPositionRunnable(Audio141175 activity, ScrollView scrollContainer) {
        super();
        this.audio = activity;
        this.scrollView = scrollContainer;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
