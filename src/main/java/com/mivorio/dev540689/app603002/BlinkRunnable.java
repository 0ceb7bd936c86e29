/*
 * Runs one blink step: shows or hides blinkView according to blinkVisible, then flips the flag so
 * repeated runs alternate; does nothing while the view is null.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class BlinkRunnable implements Runnable {
	final Audio140936 activity;
	
	BlinkRunnable(Audio140936 aArg) {
		activity = aArg;
	}
	
	@Override
	public final void run() {
		if (activity.blinkView != null) {
			if (activity.blinkVisible) {
				activity.blinkView.setVisibility(View.VISIBLE);
			} else {
				activity.blinkView.setVisibility(View.INVISIBLE);
			}
			activity.blinkVisible = !activity.blinkVisible ? true : false;
		}
	}
}
