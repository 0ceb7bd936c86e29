/*
 * Stores icon drawables keyed by their position in the icon array.
 */
package com.mivorio.dev540689.app603002;

import android.graphics.drawable.Drawable;

public interface IconCache {
	Drawable getDrawable(int arg);
	void putDrawable(int arg, Drawable drawable);
	boolean containsDrawable(int arg);
}
