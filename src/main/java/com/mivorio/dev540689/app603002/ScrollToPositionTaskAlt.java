/*
 * Scrolls the ScrollView to Audio141178's trackInfoScrollY at horizontal offset 0, reading the
 * value when run executes.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionTaskAlt implements Runnable {
	final Audio141178 activity;
	final ScrollView scrollView;
	
	ScrollToPositionTaskAlt(Audio141178 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}

	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}

}
