/*
 * Shows share targets from an ActivityChooserModel that is looked up by context and history file
 * name. The targets appear in two places: the chooser view built for the action bar, and a
 * sub-menu rebuilt each time it opens. Menu item ids are indices into the model, so
 * onMenuItemClick passes the id to chooseActivity and starts the intent it returns. Because every
 * lookup reads the current file name, changing it with setShareHistoryFileName switches all later
 * views, menus and intents to another model.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.TypedValue;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

/**
 * Action provider of the options menu's share item. On the action bar it shows a chooser view,
 * in the overflow a sub-menu; both list the activities that take the share intent, the most often
 * chosen first, and a choice is kept in the history file.
 */
public class ShareActionProvider extends ActionProvider implements MenuItem.OnMenuItemClickListener {
    /** Activities listed in the sub-menu before its "see all" entry. */
    private static final int MAX_SHOWN_ACTIVITY_COUNT = 4;

    private final Context context;
    /**
     * Every model lookup in this class uses this name.
     */
    private String shareHistoryFileName = "share_history.xml";

    public ShareActionProvider(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public View onCreateActionView() {
        ActivityChooserView view = new ActivityChooserView(context);
        view.setActivityChooserModel(ActivityChooserModel.getInstance(context, shareHistoryFileName));
        TypedValue value = new TypedValue();
        // The overflow button's drawable comes from the theme's actionModeShareDrawable attribute.
        context.getTheme().resolveAttribute(R.attr.actionModeShareDrawable, value, true);
        view.setExpandActivityOverflowButtonDrawable(context.getResources().getDrawable(value.resourceId));
        view.setProvider(this);
        return view;
    }

    @Override
    public boolean hasSubMenu() {
        // Always true, so the item offers the sub-menu when it sits in the overflow.
        return true;
    }

    @Override
    public void onPrepareSubMenu(SubMenu subMenu) {
        // Rebuilt every time, since the order follows the history.
        subMenu.clear();
        ActivityChooserModel model = ActivityChooserModel.getInstance(context, shareHistoryFileName);
        int activityCount = model.getActivityCount();
        // With 6 activities, 4 are shown and a see-all sub-menu lists all 6; with 3, all 3 are
        // shown and no see-all entry is added.
        int shownCount = Math.min(activityCount, MAX_SHOWN_ACTIVITY_COUNT);
        addActivities(subMenu, model, shownCount);
        if (shownCount < activityCount) {
            // The see-all entry takes shownCount as its id and order, so it comes after the shown
            // entries.
            SubMenu allActivities = subMenu.addSubMenu(Menu.NONE, shownCount, shownCount,
                    context.getString(R.string.activity_chooser_view_see_all));
            addActivities(allActivities, model, activityCount);
        }
    }

    // Each entry's item id is the activity's index in the model.
    private void addActivities(SubMenu subMenu, ActivityChooserModel model, int count) {
        PackageManager packageManager = context.getPackageManager();
        for (int i = 0; i < count; i++) {
            ResolveInfo activity = model.getActivity(i);
            // Group 0, with id and order i, so menu order and the chosen index follow the model's
            // order.
            subMenu.add(0, i, i, activity.loadLabel(packageManager))
                    .setIcon(activity.loadIcon(packageManager))
                    .setOnMenuItemClickListener(this);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // A null intent starts nothing.
        Intent intent = ActivityChooserModel.getInstance(context, shareHistoryFileName).chooseActivity(item.getItemId());
        if (intent != null) {
            context.startActivity(intent);
        }
        // Returns true in every case, so the click is always treated as handled.
        return true;
    }

    public void setShareHistoryFileName(String shareHistoryFile) {
        shareHistoryFileName = shareHistoryFile;
    }

    public void setShareIntent(Intent shareIntent) {
        // The intent goes to the model of the current history file name.
        ActivityChooserModel.getInstance(context, shareHistoryFileName).setIntent(shareIntent);
    }
}
