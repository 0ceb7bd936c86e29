/*
 * Each run toggles the activity's blinkView between visible and invisible, and does nothing while
 * blinkView is null.
 */
package com.mivorio.dev540689.app603002;

final class BlinkRunnable2 implements Runnable {
    final Audio140948 activity;

    BlinkRunnable2(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void run() {
        if (this.activity.blinkView != null) {
            // The view takes the state in blinkVisible (0 visible, 4 invisible), then the flag
            // flips so the next run shows the opposite.
            if (this.activity.blinkVisible) {
                this.activity.blinkView.setVisibility(0);
            } else {
                this.activity.blinkView.setVisibility(4);
            }
            this.activity.blinkVisible = !this.activity.blinkVisible;
        }
    }
}
