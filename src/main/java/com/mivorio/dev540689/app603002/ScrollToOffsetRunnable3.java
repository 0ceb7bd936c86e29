/*
 * Scrolls the given ScrollView to Audio141171's saved trackInfoScrollY, with the horizontal offset
 * fixed at 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable3 implements Runnable {

	final Audio141171 audio;
	final ScrollView view;

	ScrollToOffsetRunnable3(Audio141171 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, audio.trackInfoScrollY);
	}
}
