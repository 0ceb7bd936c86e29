/*
 * Wraps one AdMob InterstitialAd. loadAd makes a new ad object with the unit id and an
 * InterstitialListener and requests an ad, isLoaded reports readiness, and showAd displays the
 * loaded ad.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * AdMob interstitial for one ad unit; InterstitialListener reports its events back here.
 */
final class AdMobInterstitialHelper
  extends InterstitialHelperBase
{
  final String adUnitId;
  InterstitialAd interstitialAd;
  
  AdMobInterstitialHelper(String paramString)
  {
    this.adUnitId = paramString;
  }
  
  @Override
  final void loadAd(Context paramContext)
  {
    // Each load replaces the previous ad object and its listener.
    this.interstitialAd = new InterstitialAd(paramContext);
    this.interstitialAd.setAdUnitId(this.adUnitId);
    this.interstitialAd.setAdListener(new InterstitialListener(this));
    this.interstitialAd.loadAd(new AdRequest.Builder().build());
  }
  
  @Override
  final boolean isLoaded()
  {
    return (this.interstitialAd != null) && (this.interstitialAd.isLoaded());
  }
  
  @Override
  final void showAd()
  {
    // loadAd must run first, because interstitialAd is null before it.
    this.interstitialAd.show();
  }
}
