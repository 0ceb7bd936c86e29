/*
 * Routes each screen's lifecycle calls to AdFallbackManager and runs screen launches through an
 * interstitial helper. prepareLaunch must run before launch, because launch uses the helper it
 * creates; each call replaces the previous helper.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.widget.LinearLayout;

/**
 * Lifecycle calls of every screen, handed on to the ad networks, and the launch of another screen
 * behind an interstitial.
 */
public final class ActivityHelper {

    private static final AdSpec interstitialSpec = new AdMobInterstitialSpec(0, "");
    /**
     * Null until the first prepareLaunch.
     */
    private static InterstitialHelperBase interstitialHelper;

    private ActivityHelper() {
    }

    /**
     * contentLayout is the screen's ad host; no network here shows an ad in it.
     */
    public static void onCreate(Activity activity, LinearLayout contentLayout) {
        AdFallbackManager.onActivityCreated(activity);
    }

    /**
     * onStart, onStop and onDestroy pass no activity on; the created, resumed and paused calls do.
     */
    public static void onStart(Activity activity) {
        AdFallbackManager.onActivityStarted();
    }

    public static void onResume(Activity activity) {
        AdFallbackManager.onActivityResumed(activity);
    }

    public static void onPause(Activity activity) {
        AdFallbackManager.onActivityPaused(activity);
    }

    public static void onStop(Activity activity) {
        AdFallbackManager.onActivityStopped();
    }

    public static void onRestart() {
    }

    public static void onDestroy(Activity activity) {
        AdFallbackManager.onActivityDestroyed();
    }

    public static void onBackPressed(Activity activity) {
    }

    /**
     * Each launch gets a fresh interstitial helper.
     */
    public static void prepareLaunch() {
        interstitialHelper = interstitialSpec.createHelper();
    }

    /**
     * The launcher runs once the interstitial is closed, or at once when none could be loaded.
     */
    public static void launch(Activity activity, ActivityIntentLauncher launcher) {
        // The launcher is handed over as a Runnable, and the helper decides when it runs.
        interstitialHelper.showBefore(activity, launcher);
    }
}
