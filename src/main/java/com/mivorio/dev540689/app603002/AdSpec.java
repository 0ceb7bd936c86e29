/*
 * The base for ad specs: it fixes an index and an ad unit id at construction, and each subclass
 * decides which interstitial helper createHelper returns.
 */
package com.mivorio.dev540689.app603002;

abstract class AdSpec
{
  final String adUnitId;
  final int index;
  
  public AdSpec(int paramInt, String paramString)
  {
    this.index = paramInt;
    this.adUnitId = paramString;
  }
  
  abstract InterstitialHelperBase createHelper();
}
