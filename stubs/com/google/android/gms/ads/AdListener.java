// Stand-in for Google Mobile Ads' AdListener (the SDK is not available here): the project's
// listeners override these callbacks; the stand-in InterstitialAd calls them.
package com.google.android.gms.ads;

/**
 * Empty callbacks; this stub's InterstitialAd never calls onAdFailedToLoad.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLoaded() {
    }
}
