/*
 * On each global layout pass, when c() is true, keeps what f() returns in step with the
 * ActivityChooserView's visibility: it is dismissed once the view is no longer shown, and shown
 * again otherwise, with field a told of the change.
 */
package com.mivorio.dev540689.app603002;

import android.view.ViewTreeObserver;

final class ChooserLayoutListener
    implements android.view.ViewTreeObserver.OnGlobalLayoutListener
{

    ChooserLayoutListener(ActivityChooserView activitychooserview)
    {
        chooserView = activitychooserview;
    }

    public final void onGlobalLayout()
    {
        if(chooserView.c())
            if(!chooserView.isShown())
                chooserView.f().dismiss();
            else
            {
                chooserView.f().show();
                // Field a is optional, so the visibility notice is sent only when it is set.
                if(chooserView.a != null)
                    chooserView.a.subUiVisibilityChanged(true);
            }
    }

    final ActivityChooserView chooserView;
}
