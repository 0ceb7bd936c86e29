/*
 * Applies Audio141172's stored trackInfoScrollY to the given ScrollView, scrolling vertically only
 * with x kept at 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollViewOffsetRunnable implements Runnable {

	final Audio141172 audio;
	final ScrollView view;

	ScrollViewOffsetRunnable(Audio141172 audio, ScrollView view) {
		this.audio = audio;
		this.view = view;
	}

	@Override
	public final void run() {
		view.scrollTo(0, audio.trackInfoScrollY);
	}
}
