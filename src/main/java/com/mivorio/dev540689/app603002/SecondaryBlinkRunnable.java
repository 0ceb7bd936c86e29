/*
 * Each run flips currentTimeView between visible and invisible, using seekPending as the phase, so
 * posting it repeatedly makes the time blink; a null view is skipped.
 */
package com.mivorio.dev540689.app603002;

final class SecondaryBlinkRunnable implements Runnable {
	final Audio141170 audio;

	SecondaryBlinkRunnable(final Audio141170 audio) {
		this.audio = audio;
	}

	public final void run() {
		if (this.audio.currentTimeView != null) {
			if (this.audio.seekPending) {
				this.audio.currentTimeView.setVisibility(0);
			} else {
				// 4 is INVISIBLE, which keeps the view's layout space so nothing shifts while it
				// blinks.
				this.audio.currentTimeView.setVisibility(4);
			}
			this.audio.seekPending = !this.audio.seekPending;
		}
	}
}
