/*
 * Scrolls the given ScrollView vertically to the activity's trackInfoScrollY, read when the
 * runnable runs rather than when it is created.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollRestoreRunnable implements Runnable {
	final ScrollView scrollView;
	final Audio141170 audio;

    ScrollRestoreRunnable(Audio141170 audio, ScrollView scrollview) {
		this.audio = audio;
		scrollView = scrollview;
	}

    @Override
    public final void run() {
    	scrollView.scrollTo(0, audio.trackInfoScrollY);
    }
}
