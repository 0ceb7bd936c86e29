package com.mivorio.dev540689.app603002;

final class ToggleVisibilityRunnable2 implements Runnable {
	final AudioActivity2 audio;

	ToggleVisibilityRunnable2(AudioActivity2 audio) {
		this.audio = audio;
	}

	@Override
	public final void run() {
		if(audio.currentTimeView != null)
		{
			// 0 is VISIBLE and 4 is INVISIBLE; each run flips the label, giving a blink when
			// posted repeatedly.
			if(audio.stopped)
				audio.currentTimeView.setVisibility(0);
			else
				audio.currentTimeView.setVisibility(4);
            audio.stopped = !audio.stopped;
		}
	}
}
