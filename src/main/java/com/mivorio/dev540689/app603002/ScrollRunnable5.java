/*
 * Scrolls the given ScrollView to the activity's saved vertical offset scrollY, at horizontal 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

    final class ScrollRunnable5 implements Runnable {
        final Audio141182 audio;
        final ScrollView scrollView;

        ScrollRunnable5(Audio141182 audio2, ScrollView scrollview) {
            audio = audio2;
            scrollView = scrollview;
        }

        @Override
        public final void run() {
            // scrollY is read when the runnable runs, not when it is built, so the latest value is
            // used.
            scrollView.scrollTo(0, audio.scrollY);
        }
    }
