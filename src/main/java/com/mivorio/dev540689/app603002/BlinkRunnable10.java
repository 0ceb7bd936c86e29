/*
 * Flips the activity's blinkView on each run by reading and then inverting the shared blinkOn
 * flag. It does not repost itself, so something else must run it repeatedly to produce a blink.
 */
package com.mivorio.dev540689.app603002;

final class BlinkRunnable10 implements Runnable {
    final Audio141182 activity;

    BlinkRunnable10(Audio141182 audio) {
        this.activity = audio;
    }

    // Alternates the view between visible and invisible on each run.
    @Override
    public final void run() {
        boolean nextOn = false;
        // With no blink view, nothing changes, not even the flag.
        if (this.activity.blinkView != null) {
            if (this.activity.blinkOn) {
                // 0 is View.VISIBLE; 4 is View.INVISIBLE, which hides the view but keeps its
                // layout space.
                this.activity.blinkView.setVisibility(0);
            } else {
                this.activity.blinkView.setVisibility(4);
            }
            Audio141182 audio = this.activity;
            if (!this.activity.blinkOn) {
                nextOn = true;
            }
            audio.blinkOn = nextOn;
        }
    }
}
