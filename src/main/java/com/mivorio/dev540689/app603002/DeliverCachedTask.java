/*
 * Posted to the loader's handler on a cache hit; it reads the drawable from the cache again when
 * it runs and calls back only if one is there.
 */
package com.mivorio.dev540689.app603002;

import android.graphics.drawable.Drawable;

final class DeliverCachedTask implements Runnable {
	final IconWorker worker;
	final IconRequest request;
	
	DeliverCachedTask(IconWorker cw, IconRequest cr) {
		worker = cw;
		request = cr;
	}
	
	@Override
	public final void run() {
		if (request.callback != null) {
			Drawable drawable = worker.owner.cache.getDrawable(request.position);
			if (drawable != null) {
				request.callback.onDrawableLoaded(drawable);
			}
		}
	}
}
