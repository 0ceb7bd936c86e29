package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the ninth ad network's SDK wrapper: the SDK is not available here, so no ad is ever shown and
 * every request is reported as failed, which moves the fallback on.
 */
public final class AdNetworkNinth
  extends AdNetworkBase
{
  @Override
  protected final boolean isEnabled()
  {
    return false;
  }
  
  @Override
  protected final boolean canShowIn(Activity activity, View container)
  {
    reportFailure(activity, container);
    return false;
  }
  
  @Override
  public final boolean showAd(Activity activity, ViewGroup container, AdConfig config)
  {
    reportFailure(activity, container);
    return false;
  }
  
  @Override
  protected final int getPriority()
  {
    return 0;
  }
}
