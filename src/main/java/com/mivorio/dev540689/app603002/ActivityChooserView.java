/*
 * Builds the share item's action view and its popup list on top of an ActivityChooserAdapter that
 * wraps the chooser model. The model reports changes through modelDataSetObserver only while the
 * view is attached, and a second observer watches the adapter from construction on.
 * updateAppearance decides which buttons show. One ChooserListener handles both buttons and the
 * popup's item clicks and dismissal. The popup is made lazily by f(), and showPopupUnchecked sets
 * the adapter's limits before each show. While the popup is open, every layout pass shows it again
 * with the adapter's current limit, and b() dismisses it and drops the layout listener.
 */
package com.mivorio.dev540689.app603002;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.DataSetObserver;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.actionbarsherlock.internal.widget.IcsListPopupWindow;
import com.actionbarsherlock.view.ActionProvider;

/**
 * The share item's action view: a button for the most used activity and a button that opens a
 * popup list of the activities the model holds.
 */
final class ActivityChooserView extends ViewGroup {
    static final boolean activatedStateSupported = Build.VERSION.SDK_INT >= 11;

    /** The provider told when the popup opens and closes. */
    ActionProvider a;
    /**
     * Holds the model. Counts, the default activity and the popup rows are all read through it,
     * and showPopupUnchecked and updateAppearance change what it lists.
     */
    final ActivityChooserAdapter adapter;
    final Context context;
    /** The expand button, which opens the popup. */
    final FrameLayout f;
    /** The default activity button, shown once there is a history. */
    final FrameLayout h;
    PopupWindow.OnDismissListener n;
    /** Set while the popup picks a new default activity (long press on the default button). */
    boolean o;
    /** How many activities the popup lists before its "see all" row. */
    int p = 4;
    /**
     * The same instance is registered on attach and unregistered on detach, so it must not be
     * replaced between the two calls.
     */
    final DataSetObserver modelDataSetObserver = new ChooserDataObserver(this);

    private final ChooserListener listener;
    /**
     * Added to the view tree on every popup show; b() and onDetachedFromWindow remove it.
     */
    private final ChooserLayoutListener layoutListener = new ChooserLayoutListener(this);
    private final View content;
    private final Drawable contentBackground;
    private final ImageView defaultButtonImage;
    private final ImageView expandButtonImage;
    private final int listPopupMaxWidth;
    private IcsListPopupWindow popup;

    public ActivityChooserView(Context context) {
        super(context);
        this.context = context;
        // attachToRoot true makes the inflated layout a child of this view, so the findViewById
        // calls below can reach its content, buttons and images.
        LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, true);
        // One listener serves both buttons here and, through f(), the popup's item clicks and
        // dismissal.
        listener = new ChooserListener(this, (byte) 0);
        content = findViewById(R.id.abs__activity_chooser_view_content);
        // The original background is kept so updateAppearance can put it back after clearing it.
        contentBackground = content.getBackground();
        h = (FrameLayout) findViewById(R.id.abs__default_activity_button);
        h.setOnClickListener(listener);
        h.setOnLongClickListener(listener);
        defaultButtonImage = (ImageView) h.findViewById(R.id.abs__image);
        f = (FrameLayout) findViewById(R.id.abs__expand_activities_button);
        f.setOnClickListener(listener);
        expandButtonImage = (ImageView) f.findViewById(R.id.abs__image);
        adapter = new ActivityChooserAdapter(this, (byte) 0);
        // This observer stays attached for the view's whole life, unlike modelDataSetObserver.
        adapter.registerDataSetObserver(new ChooserDataObserver2(this));
        Resources resources = context.getResources();
        // The larger of half the screen width and the preference dialog width. For example, a 1080
        // px screen and a 560 px dimension give max(540, 560) = 560.
        listPopupMaxWidth = Math.max(resources.getDisplayMetrics().widthPixels / 2,
                resources.getDimensionPixelSize(R.dimen.abs__config_prefDialogWidth));
    }

    public final void setActivityChooserModel(ActivityChooserModel model) {
        // The adapter keeps the model; onAttachedToWindow, onDetachedFromWindow and
        // showPopupUnchecked read it back from there.
        adapter.setDataModel(model);
    }

    public final void setProvider(ActionProvider provider) {
        a = provider;
    }

    public final void setExpandActivityOverflowButtonDrawable(Drawable drawable) {
        expandButtonImage.setImageDrawable(drawable);
    }

    /**
     * Opens the popup with at most maxActivityCount rows; when more activities are there, the last
     * row is "see all". The default activity is left out unless it is being picked.
     */
    final void showPopupUnchecked(int maxActivityCount) {
        // Fails fast when no model is set, before anything is added to the view tree.
        if (adapter.getDataModel() == null) {
            throw new IllegalStateException("No data model. Did you call #setDataModel?");
        }
        // Added on every call, even when the popup is already showing.
        getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        // When the default button is visible, its activity is not among the listed rows, so one
        // more activity fits before the see all row is needed.
        boolean defaultShown = h.getVisibility() == VISIBLE;
        int activityCount = adapter.getActivityCount();
        // For example, a limit of 4, a visible default button and 6 activities give 6 > 4 + 1, so
        // 3 activity rows and the see all row are listed. Integer.MAX_VALUE always lists
        // everything.
        if (maxActivityCount != Integer.MAX_VALUE && activityCount > maxActivityCount + (defaultShown ? 1 : 0)) {
            adapter.setShowAllActivities(true);
            adapter.setMaxActivityCount(maxActivityCount - 1);
        } else {
            adapter.setShowAllActivities(false);
            adapter.setMaxActivityCount(maxActivityCount);
        }
        // f() creates the popup on first use.
        IcsListPopupWindow popupWindow = f();
        // A popup that is already open only gets the new limits above; its default-row setting and
        // width stay as they were.
        if (!popupWindow.isShowing()) {
            // The default activity is listed when it is being picked or has no button of its own.
            // It is highlighted only when it is being picked while its button shows.
            if (o || !defaultShown) {
                adapter.setShowDefaultAndHighlight(true, defaultShown);
            } else {
                adapter.setShowDefaultAndHighlight(false, false);
            }
            // The rows are measured after the adapter settings above, so the width fits what will
            // be shown, capped by listPopupMaxWidth.
            popupWindow.setContentWidth(Math.min(adapter.measureMaxItemWidth(), listPopupMaxWidth));
            popupWindow.show();
            // The provider hears only of an actual opening, not of a call made while the popup is
            // already open.
            if (a != null) {
                a.subUiVisibilityChanged(true);
            }
        }
    }

    /** Dismisses the popup. */
    final boolean b() {
        // Nothing is dismissed when the popup is closed; the result is true either way.
        if (c()) {
            f().dismiss();
            ViewTreeObserver observer = getViewTreeObserver();
            // Removing a listener from an observer that is no longer alive throws
            // IllegalStateException, so liveness is checked first.
            if (observer.isAlive()) {
                observer.removeGlobalOnLayoutListener(layoutListener);
            }
        }
        return true;
    }

    /** Whether the popup is showing. */
    final boolean c() {
        // Creates the popup through f() if it does not exist yet.
        return f().isShowing();
    }

    /** The popup list, made on first use. */
    final IcsListPopupWindow f() {
        // Built once, so the adapter, anchor, modality and listeners set here hold for every later
        // show.
        if (popup == null) {
            popup = new IcsListPopupWindow(getContext());
            popup.setAdapter(adapter);
            popup.setAnchorView(this);
            popup.setModal(true);
            popup.setOnItemClickListener(listener);
            popup.setOnDismissListener(listener);
        }
        return popup;
    }

    /**
     * Enables the expand button when there is something to list, and shows the default activity
     * button once a choice has been recorded.
     */
    final void updateAppearance() {
        // The expand button is disabled when the adapter has no rows at all.
        f.setEnabled(adapter.getCount() > 0);
        // The default button needs both activities and a recorded choice. Without a history, every
        // activity goes into the popup and the button stays hidden.
        if (adapter.getActivityCount() > 0 && adapter.getHistorySize() > 0) {
            h.setVisibility(VISIBLE);
            ResolveInfo activity = adapter.getDefaultActivity();
            PackageManager packageManager = context.getPackageManager();
            // The icon is loaded from the package manager on every update.
            defaultButtonImage.setImageDrawable(activity.loadIcon(packageManager));
            // The default activity has its own button, so the popup leaves it out.
            adapter.setShowDefaultAndHighlight(false, false);
        } else {
            h.setVisibility(GONE);
        }
        // Visibility is read back from the view, so both branches above end in the same background
        // rule.
        if (h.getVisibility() == VISIBLE) {
            content.setBackgroundDrawable(contentBackground);
        } else {
            // Without the default button, the shared background and its padding are dropped, so
            // the expand button stands alone.
            content.setBackgroundDrawable(null);
            content.setPadding(0, 0, 0, 0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only a model set before attachment is registered here.
        ActivityChooserModel model = adapter.getDataModel();
        if (model != null) {
            model.registerObserver(modelDataSetObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityChooserModel model = adapter.getDataModel();
        if (model != null) {
            model.unregisterObserver(modelDataSetObserver);
        }
        // The layout listener is removed here too, in case the view leaves the window while the
        // popup is open.
        ViewTreeObserver observer = getViewTreeObserver();
        if (observer.isAlive()) {
            observer.removeGlobalOnLayoutListener(layoutListener);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Without the default button the view takes the full height given, like an action button.
        if (h.getVisibility() != VISIBLE) {
            // For example, an AT_MOST spec of 56 px becomes EXACTLY 56 px.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY);
        }
        // The content child alone sets this view's measured size.
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The content fills the whole area given to this view.
        content.layout(0, 0, right - left, bottom - top);
        // An open popup is shown again with the adapter's current limit so it follows the new
        // layout. A closed one is left alone, since b() then only returns.
        if (c()) {
            showPopupUnchecked(adapter.getMaxActivityCount());
        } else {
            b();
        }
    }
}
