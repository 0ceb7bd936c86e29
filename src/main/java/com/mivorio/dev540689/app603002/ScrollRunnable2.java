/*
 * When run, scrolls the given ScrollView to the vertical offset stored in trackInfoScrollY,
 * keeping the horizontal offset at zero.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
    ScrollRunnable2(Audio141159 a, ScrollView s) {
        this.audio = a;
        this.view = s;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.trackInfoScrollY);
    }

    final Audio141159 audio;
    final ScrollView view;
}
