/*
 * Scrolls the given ScrollView to the host's scrollY, with x fixed at 0. The offset is read when
 * run executes, so the last value set before then is used.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class PrimaryScrollToPositionTask implements Runnable {
    final Audio141187 host;
    final ScrollView scrollView;

    PrimaryScrollToPositionTask(final Audio141187 host,
                                final ScrollView scrollView) {
        this.host = host;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, host.scrollY);
    }
}
