package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollRestorer implements Runnable {
	final ScrollView scrollView;
	final Audio141170 audio;

	ScrollRestorer(Audio141170 audio, ScrollView scrollview) {
		this.audio = audio;
		scrollView = scrollview;
	}

	@Override
	public final void run() {
		// Restores the saved vertical offset of the track info view.
		scrollView.scrollTo(0, audio.trackInfoScrollY);
	}
}
