// Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not available here): it fetches and
// shows no ad. A request is reported loaded at once, and show() closes the (empty) ad at once, so
// the project's listener runs its load and close handling.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Any request loads at once and calls onAdLoaded on the calling thread, with no ad unit id needed;
 * the SDK loads asynchronously and needs an id set first.
 */
public final class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }
}
