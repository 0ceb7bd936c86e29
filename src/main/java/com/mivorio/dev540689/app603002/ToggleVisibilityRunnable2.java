/*
 * Blink step on Audio141172 that shows the time view (0 is VISIBLE) when resumeRequested is set
 * and hides it (4 is INVISIBLE) otherwise, then flips the flag.
 */
package com.mivorio.dev540689.app603002;

final class ToggleVisibilityRunnable2 implements Runnable {

	final Audio141172 audio;

	ToggleVisibilityRunnable2(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if (audio.currentTimeView != null) {
			if (audio.resumeRequested) {
				audio.currentTimeView.setVisibility(0);
			} else {
				audio.currentTimeView.setVisibility(4);
			}

			audio.resumeRequested = (!audio.resumeRequested);
		}
	}
}
