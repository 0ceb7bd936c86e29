package com.mivorio.dev540689.app603002;

import android.database.DataSetObserver;

/**
 * Passes changes and invalidations of the observed data on to the chooser view's adapter.
 */
final class ChooserDataObserver extends DataSetObserver {
    final ActivityChooserView chooserView;

    ChooserDataObserver(ActivityChooserView outer) {
        super();
        this.chooserView = outer;
    }

    @Override
    public final void onChanged() {
        super.onChanged();
        // The super call runs first, then the inner adapter is told, so its views redraw.
        chooserView.adapter.notifyDataSetChanged();
    }

    @Override
    public final void onInvalidated() {
        super.onInvalidated();
        chooserView.adapter.notifyDataSetInvalidated();
    }
}
