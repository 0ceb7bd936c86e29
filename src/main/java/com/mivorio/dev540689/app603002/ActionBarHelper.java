/*
 * Decides once per helper instance whether up navigation applies and caches the answer, so later
 * calls return it and ignore their arguments.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;

public final class ActionBarHelper {

    private boolean useHomeAsUp;
    private boolean checked;

    public final boolean shouldUseHomeAsUp(Activity activity, String homeBehaviour) {
        if (!checked) {
            String message = "shouldUseHomeAsUp called from " + activity;
            // Null or any value other than "none" turns it on; "none" turns it on only if
            // MenuHelper.findParent returns non-null.
            boolean useUpNavigation = !"none".equals(homeBehaviour) || (MenuHelper.findParent(activity) != null);
            useHomeAsUp = useUpNavigation;
            checked = true;
        }
        return useHomeAsUp;
    }
}
