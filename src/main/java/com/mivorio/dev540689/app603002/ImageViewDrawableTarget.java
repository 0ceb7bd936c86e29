/*
 * Delivers a loaded drawable to an image view only while the view is still reachable and its tag
 * is the Integer this target was created with. A view that has been reused for another request
 * keeps its newer image.
 */
package com.mivorio.dev540689.app603002;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.lang.ref.SoftReference;

public final class ImageViewDrawableTarget
  implements DrawableCallback
{
  /**
   * A soft reference, so a pending load does not stop the view from being reclaimed under memory
   * pressure.
   */
  private final SoftReference viewRef;
  private final int tagId;
  
  public ImageViewDrawableTarget(ImageView paramImageView, int paramInt)
  {
    this.viewRef = new SoftReference(paramImageView);
    this.tagId = paramInt;
  }
  
  @Override
  public final void onDrawableLoaded(Drawable paramDrawable)
  {
    ImageView localImageView = (ImageView)this.viewRef.get();
    if (localImageView == null) {
      return;
    }
    Object localObject = localImageView.getTag();
    // A null tag or a tag of another type means the view awaits no tagged request, so the drawable
    // is dropped.
    if ((localObject == null) || (!(localObject instanceof Integer))) {
      return;
    }
    // Only apply the drawable if the view still expects this request
    if (((Integer)localObject).intValue() == this.tagId)
    {
      // Clearing the tag first means a second callback with the same id finds no tag and does not
      // set the image again.
      localImageView.setTag(null);
      localImageView.setImageDrawable(paramDrawable);
    }
  }
}
