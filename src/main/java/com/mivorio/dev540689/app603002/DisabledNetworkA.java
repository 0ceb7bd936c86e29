/*
 * An ad network stub that declines every request: isEnabled, canShowIn and showAd all return
 * false, and getPriority returns 0. It never reports itself able to show an ad.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class DisabledNetworkA
  extends AdNetworkBase
{
  @Override
  protected final boolean isEnabled()
  {
    return false;
  }
  
  @Override
  protected final boolean canShowIn(Activity paramActivity, View paramView)
  {
    return false;
  }
  
  @Override
  public final boolean showAd(Activity paramActivity, ViewGroup paramViewGroup, AdConfig paramAdConfig)
  {
    return false;
  }
  
  @Override
  protected final int getPriority()
  {
    return 0;
  }
}
