/*
 * Each run shows Audio141178's currentTimeView when firstPass is true, hides it otherwise, then
 * flips firstPass, so repeated runs blink it.
 */
package com.mivorio.dev540689.app603002;

import android.view.View;

final class CursorBlinker implements Runnable {
	final Audio141178 activity;
	
	CursorBlinker(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// While the view is null nothing happens and firstPass stays as it is.
		if (activity.currentTimeView != null) {
			if (activity.firstPass) {
				activity.currentTimeView.setVisibility(View.VISIBLE);
			} else {
				activity.currentTimeView.setVisibility(View.INVISIBLE);
			}
			activity.firstPass = !activity.firstPass;
		}
	}

}
