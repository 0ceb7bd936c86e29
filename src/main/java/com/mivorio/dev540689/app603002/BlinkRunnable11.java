/*
 * Toggles the blink view's visibility on each run, so posting it repeatedly makes the view flash;
 * it does nothing while blinkView is null.
 */
package com.mivorio.dev540689.app603002;

    final class BlinkRunnable11 implements Runnable {
        final Audio141183 audio;

        BlinkRunnable11(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void run() {
            if (audio.blinkView != null) {
                if (audio.blinkOn) {
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE, which hides the view but keeps
                    // its layout space.
                    audio.blinkView.setVisibility(0);
                } else {
                    audio.blinkView.setVisibility(4);
                }
                audio.blinkOn = !audio.blinkOn;
            }
        }
    }
