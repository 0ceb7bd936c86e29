/*
 * Flips host.blinkView between visible and invisible on each run, and does nothing while blinkView
 * is null.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class PrimaryControlBlinkTask implements Runnable {
    final Audio141187 host;

    PrimaryControlBlinkTask(final Audio141187 host) {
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
            // For example, if blinkVisible is true, this run shows the view and sets the flag to
            // false, so the next run hides it.
            host.blinkVisible = !host.blinkVisible;
        }
    }
}
