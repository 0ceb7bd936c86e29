/*
 * Scrolls the given ScrollView to the activity's vertical offset scrollY, keeping horizontal
 * offset 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

    final class ScrollRunnableTwo implements Runnable {
        final Audio141183 audio;
        final ScrollView scrollView;

         ScrollRunnableTwo(Audio141183 audio2, ScrollView scrollview) {
            audio = audio2;
            scrollView = scrollview;
        }

        @Override
        public final void run() {
            // Reads scrollY at run time, so an offset updated after construction still applies.
            scrollView.scrollTo(0, audio.scrollY);
        }
    }
