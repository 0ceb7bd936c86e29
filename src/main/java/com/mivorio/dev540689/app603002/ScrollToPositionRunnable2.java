/*
 * Scrolls the given ScrollView vertically to the activity's saved trackInfoScrollY, keeping x at
 * 0. The value is read when the runnable runs, not when it is built.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {

    @Override
  public final void run() {
      scrollView.scrollTo(0, activity.trackInfoScrollY);
  }

    ScrollToPositionRunnable2( final Audio141157 context, final ScrollView view ) {
      activity = context;
      scrollView = view;
  }

    final Audio141157 activity;
    final ScrollView scrollView;
}
