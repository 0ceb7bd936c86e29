/*
 * Scrolls the view to activity.scrollY as read when it runs, with horizontal offset 0.
 */
package com.mivorio.dev540689.app603002;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
	final ScrollView view;
	final Audio140936 activity;
	
	ScrollRunnable(Audio140936 arg, ScrollView sv) {
		activity = arg;
		view = sv;
	}
	
	@Override
	public final void run() {
		view.scrollTo(0, activity.scrollY);
	}
}
