/*
 * A spec whose createHelper builds a new AdMob interstitial helper on each call from a fixed unit
 * string, while the index and id go to AdSpec.
 */
package com.mivorio.dev540689.app603002;

final class AdMobInterstitialSpec
  extends AdSpec
{
  AdMobInterstitialSpec(int paramInt, String paramString)
  {
    super(paramInt, paramString);
  }
  
  @Override
  final InterstitialHelperBase createHelper()
  {
    return new AdMobInterstitialHelper("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
  }
}
