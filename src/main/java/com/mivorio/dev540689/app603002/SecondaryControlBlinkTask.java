/*
 * Flips host.blinkView between visible and invisible on each run, and does nothing while blinkView
 * is null.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class SecondaryControlBlinkTask implements Runnable {
    final Audio141188 host;

    SecondaryControlBlinkTask(final Audio141188 host) {
        this.host = host;
    }
    @Override
    public final void run() {
        if (host.blinkView != null) {
            if (host.blinkVisible) {
                host.blinkView.setVisibility(View.VISIBLE);
            } else {
                host.blinkView.setVisibility(View.INVISIBLE);
            }
            // For example, if blinkVisible is false, this run hides the view and sets the flag to
            // true, so the next run shows it.
            host.blinkVisible = !host.blinkVisible;
        }
    }
}
