/*
 * Reacts to AdMob interstitial events for one helper. On close it drops the helper's ad, and when
 * a context is stored and audio should resume, it restores audio and either asks AudioService to
 * play the paused item or clears the paused flag. It then forgets the context and lets the helper
 * handle the close. A failed load ends loading, drops the ad and reports failure. A successful
 * load only ends loading.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.ads.AdListener;

final class InterstitialListener
  extends AdListener
{
  final AdMobInterstitialHelper helper;
  
  InterstitialListener(AdMobInterstitialHelper paramAdMobInterstitialHelper)
  {
    this.helper = paramAdMobInterstitialHelper;
  }
  
  @Override
  public final void onAdClosed()
  {
    this.helper.interstitialAd = null;
    Context localContext = InterstitialHelperBase.adContext;
    if ((localContext != null) && (InterstitialHelperBase.resumeAudioAfterAd))
    {
      InterstitialHelperBase.restoreAudio(localContext);
      if (InterstitialHelperBase.pausedAudioItem != null)
      {
        Intent localIntent = new Intent("com.mivorio.dev540689.app603002.audio.action.PLAY_IF_PAUSED", null, localContext, AudioService.class);
        localIntent.putExtra("com.mivorio.dev540689.app603002.extra.AUDIO_ITEM", InterstitialHelperBase.pausedAudioItem);
        localContext.startService(localIntent);
        // Clearing the item keeps a later close from asking the service to replay it.
        InterstitialHelperBase.pausedAudioItem = null;
      }
      else
      {
        InterstitialHelperBase.audioPausedForAd = false;
      }
    }
    // The context is cleared in every case, so a later close skips audio handling unless a new
    // context is stored first.
    InterstitialHelperBase.adContext = null;
    this.helper.handleAdClosed();
  }
  
  @Override
  public final void onAdFailedToLoad(int paramInt)
  {
    new StringBuilder("onAdFailedToLoad ").append(paramInt);
    this.helper.onLoadFinished();
    this.helper.interstitialAd = null;
    this.helper.handleLoadFailure();
  }
  
  @Override
  public final void onAdLoaded()
  {
    this.helper.onLoadFinished();
  }
}
