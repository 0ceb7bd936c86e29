package com.mivorio.dev540689.app603002;

/**
 * Each run applies the pending visibility to blinkView and then flips blinkVisible, so runs
 * alternate between visible (0) and invisible (4). Without a view the flag stays as it is.
 */
final class BlinkAltRunnable implements Runnable {
    final Audio141154 audio;

    BlinkAltRunnable(Audio141154 audio) {
        this.audio = audio;
    }

    @Override
    public final void run() {
        if (this.audio.blinkView != null) {
            if (this.audio.blinkVisible) {
                this.audio.blinkView.setVisibility(0);
            } else {
                this.audio.blinkView.setVisibility(4);
            }
            this.audio.blinkVisible = this.audio.blinkVisible ? false : true;
        }
    }
}
