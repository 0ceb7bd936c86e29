/*
 * Same blink as ControlsFaderListener, for Audio141166 and its updatePending flag.
 */
package com.mivorio.dev540689.app603002;

/**
 * Each run flips the current-time label between visible and invisible to make it blink.
 */
final class ControlsTimerCallback implements Runnable {
	final Audio141166 audio;

	ControlsTimerCallback(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void run() {
		if (this.audio.currentTimeView != null) {
			if (this.audio.updatePending) {
				// Values 0 and 4 are View.VISIBLE and View.INVISIBLE; INVISIBLE keeps the layout
				// space.
				this.audio.currentTimeView.setVisibility(0);
			} else {
				this.audio.currentTimeView.setVisibility(4);
			}
			// Skipped when the view is null, so the blink phase is kept until a view exists.
			this.audio.updatePending = !this.audio.updatePending;
		}
	}
}
