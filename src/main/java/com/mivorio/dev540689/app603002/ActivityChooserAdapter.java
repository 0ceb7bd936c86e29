/*
 * Supplies the rows of an activity chooser list from an ActivityChooserModel. Each row shows one
 * resolved activity's icon and label, and an optional final "see all" row can follow them.
 * getCount and getItem hide the model's default activity when it should not be shown, shifting
 * positions by one, and cap the rows at maxActivityCount. Each setter changes state only when the
 * value differs, then calls notifyDataSetChanged so the list rebinds. measureMaxItemWidth lifts
 * the cap for a moment to size every row, and setDataModel moves the chooser view's observer onto
 * the new model while the view is shown.
 */
package com.mivorio.dev540689.app603002;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ActivityChooserAdapter extends BaseAdapter {
    final ActivityChooserView chooserView;
    private ActivityChooserModel dataModel;
    private boolean highlightDefault;
    /**
     * Upper bound on activity rows in getCount, 4 until changed; the "see all" row is counted on
     * top of this cap.
     */
    private int maxActivityCount = 4;
    /**
     * When true, getCount adds one extra row at the end, which getItemViewType reports as type 1.
     */
    private boolean showAllActivities;
    /**
     * When false and the model has a default activity, the first model entry is skipped, since
     * getItem then shifts every position up by one.
     */
    private boolean showDefaultActivity = true;

    private ActivityChooserAdapter(ActivityChooserView activityChooserView) {
        this.chooserView = activityChooserView;
    }

    /* synthetic */ ActivityChooserAdapter(ActivityChooserView activityChooserView, byte b) {
        // The byte argument is unused; this only delegates to the private constructor.
        this(activityChooserView);
    }

    /**
     * Returns the widest natural row width over every row the adapter would show with no cap. The
     * cap is raised to Integer.MAX_VALUE so getCount includes every activity, and each row is
     * measured with both specs in mode 0 (unspecified). The previous row's view is passed back in
     * as the recycled view.
     */
    public final int measureMaxItemWidth() {
        int previousMaxCount = this.maxActivityCount;
        this.maxActivityCount = Integer.MAX_VALUE;
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, 0);
        int count = getCount();
        View view = null;
        int maxWidth = 0;
        for (int position = 0; position < count; position++) {
            view = getView(position, view, null);
            view.measure(widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, view.getMeasuredWidth());
        }
        // Restoring the old cap before returning matters, because otherwise the displayed list
        // would stay uncapped after a measurement.
        this.maxActivityCount = previousMaxCount;
        return maxWidth;
    }

    public final void setMaxActivityCount(int maxCount) {
        if (this.maxActivityCount != maxCount) {
            this.maxActivityCount = maxCount;
            notifyDataSetChanged();
        }
    }

    public final void setDataModel(ActivityChooserModel activityChooserModel) {
        // The old model is read through the chooser view's adapter, and it is unregistered only
        // while the view is shown, the same condition under which registration happens below.
        ActivityChooserModel previousModel = this.chooserView.adapter.dataModel;
        if (previousModel != null && this.chooserView.isShown()) {
            try {
                // An IllegalStateException from unregistering is ignored, so the new model is
                // still installed.
                previousModel.unregisterObserver(this.chooserView.modelDataSetObserver);
            } catch (IllegalStateException e) {
            }
        }
        this.dataModel = activityChooserModel;
        if (activityChooserModel != null && this.chooserView.isShown()) {
            activityChooserModel.registerObserver(this.chooserView.modelDataSetObserver);
        }
        // getCount, getItem and the other getters dereference dataModel, so a non-null model must
        // be set before the list binds.
        notifyDataSetChanged();
    }

    public final void setShowAllActivities(boolean showAll) {
        if (this.showAllActivities != showAll) {
            this.showAllActivities = showAll;
            notifyDataSetChanged();
        }
    }

    public final void setShowDefaultAndHighlight(boolean showDefault, boolean highlight) {
        if (this.showDefaultActivity != showDefault || this.highlightDefault != highlight) {
            this.showDefaultActivity = showDefault;
            this.highlightDefault = highlight;
            notifyDataSetChanged();
        }
    }

    public final ResolveInfo getDefaultActivity() {
        return this.dataModel.getDefaultActivity();
    }

    public final int getActivityCount() {
        return this.dataModel.getActivityCount();
    }

    public final int getHistorySize() {
        // The model keeps no count of its own, so its records are counted under its lock.
        synchronized (this.dataModel.mInstanceLock) {
            return this.dataModel.mHistoricalRecords.size();
        }
    }

    public final int getMaxActivityCount() {
        return this.maxActivityCount;
    }

    public final ActivityChooserModel getDataModel() {
        return this.dataModel;
    }

    public final boolean isShowDefaultActivity() {
        return this.showDefaultActivity;
    }

    @Override
    public final int getCount() {
        // Example: 6 activities with a default, showDefaultActivity false, a cap of 4 and
        // showAllActivities true. 6 drops to 5, min(5, 4) gives 4, and the see-all row makes 5.
        int activityCount = this.dataModel.getActivityCount();
        if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
            activityCount--;
        }
        int min = Math.min(activityCount, this.maxActivityCount);
        return this.showAllActivities ? min + 1 : min;
    }

    @Override
    public final Object getItem(int position) {
        // Type 0 positions map to model indices, shifted by one when the default is hidden, so
        // position 0 then returns model entry 1. The see-all row has no item and returns null.
        switch (getItemViewType(position)) {
            case 0:
                if (!this.showDefaultActivity && this.dataModel.getDefaultActivity() != null) {
                    position++;
                }
                return this.dataModel.getActivity(position);
            case 1:
                return null;
            default:
                throw new IllegalArgumentException();
        }
    }

    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getItemViewType(int position) {
        // Example: with a count of 5 and showAllActivities on, position 4 is type 1 and positions
        // 0 to 3 are type 0.
        return (this.showAllActivities && position == getCount() + -1) ? 1 : 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewGroup) {
        switch (getItemViewType(position)) {
            case 0:
                // A recycled view is reused only if it carries the list item id. The see-all row's
                // view has its id changed to 1, so it is inflated afresh here instead of being
                // rebound.
                if (view == null || view.getId() != R.id.abs__list_item) {
                    view = LayoutInflater.from(this.chooserView.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewGroup, false);
                }
                PackageManager packageManager = this.chooserView.context.getPackageManager();
                ImageView imageView = (ImageView) view.findViewById(R.id.abs__icon);
                ResolveInfo resolveInfo = (ResolveInfo) getItem(position);
                imageView.setImageDrawable(resolveInfo.loadIcon(packageManager));
                ((TextView) view.findViewById(R.id.abs__title)).setText(resolveInfo.loadLabel(packageManager));
                // A row is activated only at position 0, with the default shown and highlighting
                // on. Every other row is explicitly deactivated, because recycled views keep their
                // previous activated state.
                if (ActivityChooserView.activatedStateSupported) {
                    if (!this.showDefaultActivity || position != 0 || !this.highlightDefault) {
                        view.setActivated(false);
                    } else {
                        view.setActivated(true);
                    }
                }
                break;
            case 1:
                // The see-all row is recognised by id 1, and its title is set only when it is
                // newly inflated, since a reused view with id 1 already holds it.
                if (view == null || view.getId() != 1) {
                    view = LayoutInflater.from(this.chooserView.getContext()).inflate(R.layout.abs__activity_chooser_view_list_item, viewGroup, false);
                    view.setId(1);
                    ((TextView) view.findViewById(R.id.abs__title)).setText(this.chooserView.context.getString(R.string.activity_chooser_view_see_all));
                }
                break;
            default:
                throw new IllegalArgumentException();
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        return 3;
    }
}
