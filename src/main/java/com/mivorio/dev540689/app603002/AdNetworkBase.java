package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network; AdFallbackManager hands it the lifecycle and, as a fallback, a container to
 * fill.
 */
public abstract class AdNetworkBase
{
  AdFallbackListener fallbackListener;
  boolean fallbackMode;
  
  protected abstract boolean isEnabled();
  
  /**
   * Shows this network's ad in the container.
   */
  protected abstract boolean canShowIn(Activity activity, View container);
  
  public abstract boolean showAd(Activity activity, ViewGroup container, AdConfig config);
  
  /**
   * The id of this network's container under the ad root.
   */
  protected abstract int getPriority();
  
  void onActivityCreated(Activity activity) {}
  
  void onActivityPaused(Activity activity) {}
  
  void onActivityResumed(Activity activity) {}
  
  /**
   * A network that could not show its ad hands the ad root on to the next network.
   */
  final void reportFailure(Activity activity, View container)
  {
    if (this.fallbackListener != null) {
      this.fallbackListener.advanceFallback(activity, container.getRootView());
    }
  }
}
