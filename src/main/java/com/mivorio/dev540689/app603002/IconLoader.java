/*
 * Loads icons by position from a typed-array resource off the main thread and returns them through
 * callbacks. loadIcon queues an IconRequest and starts a thread running the shared IconWorker,
 * which serves it from the IconCache or decodes it from the typed array and posts the result to
 * this loader's handler. The context and the array are held weakly, so the worker reloads a
 * collected array.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconLoader {
	final IconCache cache;
	/**
	 * Built with the constructing thread's Looper, so callbacks run on that thread.
	 */
	final Handler handler = new Handler();
	final IconWorker worker = new IconWorker(this);
	/**
	 * Guarded by the worker's monitor, which IconWorker.run holds while it drains the queue.
	 */
	final ArrayList queue;
	WeakReference contextRef = null;
	WeakReference iconsRef = null;
	private int iconArrayId = 0;
	Thread workerThread;
	
	IconLoader(IconCache iconCache, Context context) {
		workerThread = new Thread(worker);
		cache = iconCache;
		queue = new ArrayList();
		iconArrayId = R.array.activity_000_icons;
		contextRef = new WeakReference(context);
		Resources res = context.getResources();
		if (res != null)
			iconsRef = new WeakReference(
			res.obtainTypedArray(R.array.activity_000_icons));
	}
	
	/**
	 * Queues a load of the icon at this position and starts a worker to serve it; the worker
	 * drains the queue and returns, so each call starts a fresh one.
	 */
	public final void loadIcon(int position, DrawableCallback callback) {
		IconRequest request = new IconRequest(this);
		request.position = position;
		request.callback = callback;
		synchronized(worker) {
			queue.add(request);
		}
		if (workerThread.getState() != Thread.State.NEW)
			workerThread = new Thread(worker);
		workerThread.start();
	}
	
	public final void recycleIcons() {
		if (iconsRef != null) {
			TypedArray icons = (TypedArray)iconsRef.get();
			if (icons != null) {
				icons.recycle();
			}
			// Clearing the reference makes the worker reload the array on its next cache miss.
			iconsRef = null;
		}
	}
	
	public final void reloadIcons(Resources res) {
		recycleIcons();
		if (res != null)
			iconsRef = new WeakReference(
			res.obtainTypedArray(iconArrayId));
	}
}
