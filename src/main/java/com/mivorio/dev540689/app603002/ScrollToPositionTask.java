/*
 * Scrolls the ScrollView to Audio141177's trackInfoScrollY at horizontal offset 0, reading the
 * value when run executes.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollToPositionTask implements Runnable {
	final Audio141177 activity;
	final ScrollView scrollView;
	
	ScrollToPositionTask(Audio141177 activity, ScrollView scrollView) {
		this.activity = activity;
		this.scrollView = scrollView;
	}
	
	@Override
	public final void run() {
		scrollView.scrollTo(0, activity.trackInfoScrollY);
	}

}
