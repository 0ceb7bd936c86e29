/*
 * Flips the current time view between visible and invisible on each run, so repeated runs make it
 * blink.
 */
package com.mivorio.dev540689.app603002;

final class BlinkRunnable8 implements Runnable {
    final Audio141175 audio;

    BlinkRunnable8(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void run() {
        if (audio.currentTimeView != null) {
            // Visibility 0 is VISIBLE and 4 is INVISIBLE, which keeps the view's layout space
            // while it is hidden.
            if (audio.blinkOn) {
                audio.currentTimeView.setVisibility(0);
            } else {
                audio.currentTimeView.setVisibility(4);
            }

            // The flag flips after it is applied, so the next run shows the opposite state;
            // nothing happens while the view is null.
            audio.blinkOn = !audio.blinkOn;
        }
    }
}
