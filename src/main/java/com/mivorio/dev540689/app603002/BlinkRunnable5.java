/*
 * Toggles blinkView between visible and invisible on each run, then flips blinkVisible so the next
 * run shows the other state. While blinkView is null nothing changes.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class BlinkRunnable5 implements Runnable {

    @Override
  public final void run() {
      if (activity.blinkView != null) {
          if (activity.blinkVisible) {
              activity.blinkView.setVisibility(View.VISIBLE);
          } else {
              activity.blinkView.setVisibility(View.INVISIBLE); }
          // The flag is flipped only after it has chosen this run's visibility: true shows the
          // view now and leaves false for the next run.
          activity.blinkVisible = !activity.blinkVisible;
      }
  }

    BlinkRunnable5( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
