/*
 * Decodes a drawable resource into a bitmap and sets it on the view. If decoding runs out of
 * memory, the view is cleared instead, so a large image does not end the screen.
 */
package com.mivorio.dev540689.app603002;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Loads a screen's background image; without memory for it the view stays empty.
 */
public final class ImageLoader {

    private ImageLoader() {
    }

    public static void load(ImageView view, Resources resources, int drawableId) {
        try {
            view.setImageBitmap(BitmapFactory.decodeResource(resources, drawableId));
        } catch (OutOfMemoryError e) {
            view.setImageDrawable(null);
        }
    }
}
