/*
 * Holds the fallback listener and mode flag shared by every network. Unless overridden, isEnabled
 * is false, and canShowIn and showAd return false after calling reportFailure, which asks the
 * listener to try the next network from the container's root view.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * One ad network; AdFallbackManager hands it the lifecycle and, as a fallback, a container to
 * fill. No network's SDK is available here, so unless a network overrides these members it shows
 * no ad and reports every request as failed, which moves the fallback on.
 */
public abstract class AdNetworkBase
{
  /**
   * When null, reportFailure does nothing.
   */
  AdFallbackListener fallbackListener;
  boolean fallbackMode;
  
  protected boolean isEnabled()
  {
    // Stays false unless a subclass overrides it.
    return false;
  }
  
  /**
   * Shows this network's ad in the container.
   */
  protected boolean canShowIn(Activity activity, View container)
  {
    reportFailure(activity, container);
    return false;
  }
  
  public boolean showAd(Activity activity, ViewGroup container, AdConfig config)
  {
    reportFailure(activity, container);
    return false;
  }
  
  /**
   * The id of this network's container under the ad root.
   */
  protected int getPriority()
  {
    return 0;
  }
  
  void onActivityCreated(Activity activity) {}
  
  void onActivityPaused(Activity activity) {}
  
  void onActivityResumed(Activity activity) {}
  
  /**
   * A network that could not show its ad hands the ad root on to the next network.
   */
  final void reportFailure(Activity activity, View container)
  {
    if (this.fallbackListener != null) {
      // The root view of the container, not the container itself, is passed on.
      this.fallbackListener.advanceFallback(activity, container.getRootView());
    }
  }
}
