/*
 * Posted to the loader's handler to pass a freshly loaded drawable to the request's callback; a
 * request without a callback gets nothing.
 */
package com.mivorio.dev540689.app603002;

import android.graphics.drawable.Drawable;

final class DeliverDrawableTask implements Runnable {
	final IconWorker worker;
	final IconRequest request;
	final Drawable drawable;
	
	DeliverDrawableTask(IconWorker cw, IconRequest cr, Drawable crr) {
		worker = cw;
		request = cr;
		drawable = crr;
	}
	
	@Override
	public final void run() {
		if (request.callback != null) {
			request.callback.onDrawableLoaded(drawable);
		}
	}
}
