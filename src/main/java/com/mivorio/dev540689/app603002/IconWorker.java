/*
 * Drains the owning IconLoader's queue in order on a worker thread. Cache hits are posted as
 * DeliverCachedTask; misses are decoded from the typed array, cached and posted as
 * DeliverDrawableTask. A request that cannot be served gets no callback.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;

final class IconWorker implements Runnable {
	final IconLoader owner;
	
	IconWorker(IconLoader arg) {
		owner = arg;
	}
	
	@Override
	public final void run() {
		IconRequest ireq;
		// This is the monitor loadIcon locks when it adds a request, so the queue never changes
		// during a drain.
		synchronized(this) {
		while (owner.queue.size() > 0) {
			ireq = (IconRequest)owner.queue.remove(0);
			if (ireq != null) {
				if (owner.cache.containsDrawable(ireq.position) && owner.cache.getDrawable(ireq.position) != null) {
					DeliverCachedTask task = new DeliverCachedTask(this, ireq);
					owner.handler.post(task);
				} else {
					Context context = null;
					if (owner.contextRef != null) {
						context = (Context)owner.contextRef.get();
					}
					TypedArray icons = null;
					if (owner.iconsRef != null) {
						icons = (TypedArray)owner.iconsRef.get();
					}
					// The weakly held array may have been collected; it is reloaded from the live
					// context's resources.
					if (icons == null && context != null) {
						owner.reloadIcons(context.getResources());
						if (owner.iconsRef != null) {
							icons = (TypedArray)owner.iconsRef.get();
						}
					}
					// For example, position 5 in a three-entry array, or a missing context, is
					// skipped with no callback.
					if (context != null && icons != null &&
					ireq != null && ireq.position >= 0 &&
					ireq.position < 16777215 &&
					ireq.position < icons.length()) {
						Drawable drawable = null;
						try {
							drawable = icons.getDrawable(ireq.position);
						} catch (Resources.NotFoundException ex) {
							drawable = null;
						}
						if (drawable != null) {
							owner.cache.putDrawable(ireq.position, drawable);
							DeliverDrawableTask task = new DeliverDrawableTask(this, ireq, drawable);
							owner.handler.post(task);
						}
					}
				}
			}
		}
		}
	}
}
