/*
 * Scrolls the given ScrollView vertically to Audio141180's trackInfoScrollY, reading the value
 * when it runs rather than when it is created.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {

   final Audio141180 audio;
   final ScrollView view;

   ScrollToPositionRunnable4(Audio141180 audio, ScrollView view) {
      this.audio = audio;
      this.view = view;
   }

   @Override
   public final void run() {
      view.scrollTo(0, audio.trackInfoScrollY);
   }
}
