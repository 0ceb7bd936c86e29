/*
 * When run, scrolls the given ScrollView to the vertical offset stored in trackInfoScrollY,
 * keeping the horizontal offset at zero.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class AltScrollRunnable implements Runnable {
    AltScrollRunnable(Audio141160 a, ScrollView s) {
        this.audio = a;
        this.view = s;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.trackInfoScrollY);
    }

    final Audio141160 audio;
    final ScrollView view;
}
