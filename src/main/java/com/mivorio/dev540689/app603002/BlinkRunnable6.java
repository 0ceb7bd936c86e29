/*
 * Each run shows or hides the current-time view according to blinkVisible, then flips the flag, so
 * repeated runs make the view blink.
 */
package com.mivorio.dev540689.app603002;

final class BlinkRunnable6 implements Runnable {
    BlinkRunnable6(Audio141160 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        // nextVisible ends up as the negation of blinkVisible.
        boolean nextVisible = true;
        // Without a time view nothing happens and blinkVisible keeps its value.
        if (this.audio.timeCurrentView != null) {
            if (this.audio.blinkVisible) {
                // 0 is View.VISIBLE and 4 is View.INVISIBLE, which keeps the view's layout space
                // while it is hidden.
                this.audio.timeCurrentView.setVisibility(0);
            } else {
                this.audio.timeCurrentView.setVisibility(4);
            }
            boolean wasVisible = this.audio.blinkVisible;
            Audio141160 audio141160 = this.audio;
            if (wasVisible) {
                nextVisible = false;
            }
            audio141160.blinkVisible = nextVisible;
        }
    }

    final Audio141160 audio;
}
