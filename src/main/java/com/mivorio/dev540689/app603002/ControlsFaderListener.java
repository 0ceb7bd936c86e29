/*
 * Blink tick that sets an Audio141150 current-time view's visibility from its playbackPending flag
 * and then inverts the flag; with no view, nothing changes, not even the flag.
 */
package com.mivorio.dev540689.app603002;

final class ControlsFaderListener implements Runnable {
	final Audio141150 audio;

	ControlsFaderListener(Audio141150 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if(audio.currentTimeView != null)
		{
			// 0 is VISIBLE and 4 is INVISIBLE; each run flips the label, giving a blink when
			// posted repeatedly.
			if(audio.playbackPending)
				audio.currentTimeView.setVisibility(0);
			else
				audio.currentTimeView.setVisibility(4);
            audio.playbackPending = !audio.playbackPending;
		}
	}
}
