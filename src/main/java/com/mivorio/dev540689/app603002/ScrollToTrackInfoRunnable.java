/*
 * Scrolls the track-info view to the offset in trackInfoScrollY, read when run rather than when
 * created, so the latest saved value is used.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToTrackInfoRunnable implements Runnable {
	final Audio141166 audio;
	final ScrollView scrollView;

	ScrollToTrackInfoRunnable(final Audio141166 audio, final ScrollView scrollView) {
		this.audio = audio;
		this.scrollView = scrollView;
	}

	public final void run() {
		this.scrollView.scrollTo(0, this.audio.trackInfoScrollY);
	}
}
