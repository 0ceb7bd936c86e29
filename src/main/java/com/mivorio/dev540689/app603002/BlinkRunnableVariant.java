/*
 * Toggles timeCurrentView between visible and invisible on each run, with debugFlag choosing the
 * state and then being flipped for the next run. While the view is null nothing changes.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class BlinkRunnableVariant implements Runnable {

    @Override
    public final void run() {
        if (activity.timeCurrentView != null) {
            if (activity.debugFlag) {
                activity.timeCurrentView.setVisibility(View.VISIBLE);
            } else {
                activity.timeCurrentView.setVisibility(View.INVISIBLE);
            }
            // The flip comes after the set: true shows the view now and leaves false, so the next
            // run hides it.
            activity.debugFlag = !activity.debugFlag;
        }
    }

    BlinkRunnableVariant(final Audio141159 context) {
        activity = context;
    }

    final Audio141159 activity;
}
