/*
 * Receives the drawable once an icon request has been served.
 */
package com.mivorio.dev540689.app603002;

import android.graphics.drawable.Drawable;

public interface DrawableCallback {
	void onDrawableLoaded(Drawable arg);
}
