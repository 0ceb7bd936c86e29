/*
 * Blink step for the current-time label. Each run shows the view if stopped was set and hides it
 * otherwise, then flips the flag. Without a view, nothing changes.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class ToggleVisibilityRunnable implements Runnable {
	final Audio140978 activity;

	ToggleVisibilityRunnable(Audio140978 audio) {
		activity = audio;
	}

	@Override
	public final void run() {
		if (activity.currentTimeView != null) {
			if (activity.stopped) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			activity.stopped = !activity.stopped;
		}
	}
}
