/*
 * Scrolls the given view to Audio141169's saved trackInfoScrollY, read at run time, with a
 * horizontal offset of zero.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class SecondaryScrollRunnable implements Runnable {
	final Audio141169 audio;
	final ScrollView scrollView;

	SecondaryScrollRunnable(final Audio141169 audio, final ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	public final void run() {
		this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
	}
}
