/*
 * Toggles Audio141173's current-time view between visible (0) and invisible (4) on each run, using
 * forceRefresh as the phase. For example, true shows the view and stores false.
 */
package com.mivorio.dev540689.app603002;

final class ToggleBlinkRunnable implements Runnable {

	final Audio141173 audio;

	ToggleBlinkRunnable(Audio141173 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.currentTimeView != null) {
			if (audio.forceRefresh) {
				audio.currentTimeView.setVisibility(0);
			} else {
				audio.currentTimeView.setVisibility(4);
			}

			audio.forceRefresh = (!audio.forceRefresh);
		}
	}
}
