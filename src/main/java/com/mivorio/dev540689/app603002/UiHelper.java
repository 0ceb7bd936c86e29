/*
 * Shows the welcome dialog once per install, using a first-run flag kept in the shared preferences
 * named after the package.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.content.SharedPreferences;

/**
 * Start-up step of every screen: the welcome dialog (id 0) is shown on the app's first run only.
 */
public final class UiHelper {

    private static final String PREF_FIRST_RUN = "first_run";

    private UiHelper() {
    }

    public static void init(Activity activity) {
        // The flag lives in the package-named preferences, not in the default ones.
        SharedPreferences prefs = activity.getSharedPreferences(activity.getPackageName(), Activity.MODE_PRIVATE);
        if (prefs.getBoolean(PREF_FIRST_RUN, true)) {
            // The flag is committed before the dialog is shown, so later calls skip the dialog
            // even if it is dismissed at once.
            prefs.edit().putBoolean(PREF_FIRST_RUN, false).commit();
            activity.showDialog(0);
        }
    }
}
