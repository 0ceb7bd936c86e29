/*
 * Self-reposting runnable on the main looper: start schedules the first tick one interval out,
 * each run calls the tick and schedules the next, and stop cancels the pending one.
 */
package com.mivorio.dev540689.app603002;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a screen's tick repeatedly on the main thread (the blinking of the time while paused).
 */
final class ControlsTimer implements Runnable {

    /**
     * With a tick that flips visibility, one visible-plus-invisible cycle takes 1000 ms.
     */
    private static final long INTERVAL_MS = 500;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick;

    ControlsTimer(Runnable tick) {
        this.tick = tick;
    }

    void start() {
        // Removing first keeps a second start from running two chains at once.
        handler.removeCallbacks(this);
        handler.postDelayed(this, INTERVAL_MS);
    }

    void stop() {
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        tick.run();
        handler.postDelayed(this, INTERVAL_MS);
    }
}
