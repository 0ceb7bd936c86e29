/*
 * Starts an animation on a view when run, which is typically later from a queue. It skips the
 * animation if the view has been collected, has no animation, or is gone.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class DelayedAnimationRunnable
  implements Runnable
{
  /**
   * A weak reference, so a pending runnable does not keep a removed view alive.
   */
  private final WeakReference viewRef;
  private final Animation animation;
  
  public DelayedAnimationRunnable(View paramView, Animation paramAnimation)
  {
    this.viewRef = new WeakReference(paramView);
    this.animation = paramAnimation;
  }
  
  @Override
  public final void run()
  {
    View localView = (View)this.viewRef.get();
    Animation localAnimation = this.animation;
    // 8 is View.GONE. A gone view gets no animation.
    if ((localView == null) || (localAnimation == null) || (localView.getVisibility() == 8)) {
      return;
    }
    localView.startAnimation(localAnimation);
  }
}
