/*
 * Static helpers the screens share. configureActionBar turns the home icon into an Up button, and
 * handleOptionsItem acts only on that Up item. findParent works out the target from the package's
 * launch intent: Up launches the launcher activity by its relative class name through
 * ActivityLauncher, passing the same string as the title. The screen that is itself the launcher
 * simply finishes. The theme id and app title are read from the application info.
 */
package com.mivorio.dev540689.app603002;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action bar set-up, titles and the options items every screen shares, including Up to the home
 * screen.
 */
public final class MenuHelper {

    private MenuHelper() {
    }

    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }

    public static void configureActionBar(ActionBar actionBar, boolean homeAsUp) {
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setHomeButtonEnabled(homeAsUp);
    }

    /**
     * Up goes back to the home screen, or closes the screen when there is none; other items are
     * left to the caller.
     */
    public static boolean handleOptionsItem(Activity activity, MenuItem item) {
        if (item.getItemId() != android.R.id.home) {
            return false;
        }
        // findParent gives null both when the package has no launch intent and when this screen is
        // the launcher.
        String parent = findParent(activity);
        if (parent != null) {
            ActivityLauncher.launch(activity, parent, parent);
        } else {
            activity.finish();
        }
        return true;
    }

    public static String getAppTitle(Context context, int themeId) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * The parent is the app's launcher activity, named relative to the package; null when there is
     * none or the activity is that launcher itself.
     */
    public static String findParent(Activity activity) {
        String packageName = activity.getPackageName();
        Intent home = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        if (home == null) {
            return null;
        }
        String className = home.getComponent().getClassName();
        if (className.equals(activity.getClass().getName())) {
            return null;
        }
        // Drops the package name and the dot after it, so a launcher in a subpackage keeps its
        // subpackage prefix. For example, package "a.b" with class "a.b.ui.Home" gives "ui.Home".
        return className.substring(packageName.length() + 1);
    }
}
