/*
 * Implements IconCache on a Picasso LruCache of bitmaps keyed by the position's decimal string, so
 * 7 is stored as "7". Drawables are flattened to bitmaps when stored, and each read wraps the
 * bitmap in a new BitmapDrawable built with the context's resources.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;

import java.lang.ref.WeakReference;

public final class LruIconCache implements IconCache {
	private WeakReference contextRef = null;
	private final LruCache cache;
	
	public LruIconCache(Context context) {
		cache = new LruCache(context);
		contextRef = new WeakReference(context);
	}
	
	@Override
	public final Drawable getDrawable(int arg) {
		Bitmap bmp = cache.get(Integer.toString(arg));
		Resources res = null;
		if (contextRef != null) {
			Context ctx = (Context)contextRef.get();
			if (ctx != null) res = ctx.getResources();
		}
		// Returns null when the bitmap was evicted or the weakly held context is gone.
		return (bmp != null && res != null) ? new BitmapDrawable(res, bmp) : null;
	}
	
	@Override
	public final void putDrawable(int arg, Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			bitmap = ((BitmapDrawable)drawable).getBitmap();
		} else {
			int w = drawable.getIntrinsicWidth();
			// A drawable with no intrinsic size, such as a ColorDrawable, reports -1; clamping
			// gives a 1x1 bitmap, because createBitmap rejects sizes of zero or less.
			if (w <= 0) w = 1;
			int h = drawable.getIntrinsicHeight();
			if (h <= 0) h = 1;
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// This also changes the bounds of the drawable that was passed in.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		if (bitmap != null) cache.set(Integer.toString(arg), bitmap);
	}
	
	@Override
	public final boolean containsDrawable(int arg) {
		return cache.get(Integer.toString(arg)) != null;
	}
}
