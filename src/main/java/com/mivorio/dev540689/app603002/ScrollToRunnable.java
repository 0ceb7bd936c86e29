/*
 * Scrolls the given view to the saved vertical offset infoScrollY, always at horizontal offset 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToRunnable implements Runnable {
    final Audio141153 audio;
    final ScrollView view;

    ScrollToRunnable(Audio141153 audio, ScrollView scrollView) {
        this.audio = audio;
        this.view = scrollView;
    }

    @Override
    public final void run() {
        this.view.scrollTo(0, this.audio.infoScrollY);
    }
}
