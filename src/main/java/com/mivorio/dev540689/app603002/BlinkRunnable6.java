package com.mivorio.dev540689.app603002;

/**
 * Each run toggles the current time label between visible (0) and invisible (4), so repeated posts
 * make it blink.
 */
final class BlinkRunnable6 implements Runnable {
    BlinkRunnable6(Audio141160 a) {
        this.audio = a;
    }

    @Override
    public final void run() {
        // b ends up as the negation of blinkVisible.
        boolean b = true;
        if (this.audio.timeCurrentView != null) {
            if (this.audio.blinkVisible) {
                this.audio.timeCurrentView.setVisibility(0);
            } else {
                this.audio.timeCurrentView.setVisibility(4);
            }
            boolean z = this.audio.blinkVisible;
            Audio141160 audio141160 = this.audio;
            if (z) {
                b = false;
            }
            audio141160.blinkVisible = b;
        }
    }

    final Audio141160 audio;
}
