/*
 * Blinks the current-time view: each run flips it between visible (0) and invisible (4), using
 * isDestroying as the phase. Nothing happens while the view is null.
 */
package com.mivorio.dev540689.app603002;

final class BlinkRunnable4 implements Runnable {
    final Audio141156 activity;

    BlinkRunnable4(Audio141156 audio141156) {
        this.activity = audio141156;
    }

    @Override
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.isDestroying) {
                activity.timeCurrentView.setVisibility(0);
            } else {
                activity.timeCurrentView.setVisibility(4);
            }
            activity.isDestroying = !activity.isDestroying;
        }
    }
}
