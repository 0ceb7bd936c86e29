/*
 * Callback through which a network reports a shown ad, or a failure together with the view root.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.view.View;

/**
 * Told by a network whether its ad was shown (reset) or failed (try the next network under root).
 */
public interface AdFallbackListener
{
  void resetFallback();
  
  void advanceFallback(Activity activity, View root);
}
