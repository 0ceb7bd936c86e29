/*
 * Packs one startActivity call into a Runnable so it can run later, as ActivityHelper.launch does
 * through the interstitial helper; the activity and intent are fixed at construction.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.content.Intent;

/**
 * Starts one prepared intent from the activity that asked for it.
 */
final class ActivityIntentLauncher implements Runnable {

    private final Activity activity;
    private final Intent intent;

    ActivityIntentLauncher(Activity activity, Intent intent) {
        this.activity = activity;
        this.intent = intent;
    }

    @Override
    public void run() {
        activity.startActivity(intent);
    }
}
