/*
 * Routes an ActivityChooserView's clicks, long clicks, popup row clicks and popup dismissal.
 * Launches go through the adapter's data model: chooseActivity takes an index and returns an
 * intent, which the view's context starts when it is not null. A click or long click from a view
 * it does not handle throws IllegalArgumentException, as does an unknown row type.
 */
package com.mivorio.dev540689.app603002;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.AdapterView;

    final class ChooserListener
            implements android.view.View.OnClickListener,
            android.view.View.OnLongClickListener,
            android.widget.AdapterView.OnItemClickListener,
            android.widget.PopupWindow.OnDismissListener {
        final ActivityChooserView chooserView;

        @Override
        public final void onClick(View view) {
            // Click on h: calls b(), finds the default activity's index in the data model and
            // starts the intent that chooseActivity returns for it.
            if (view == chooserView.h) {
                chooserView.b();
                ResolveInfo resolveinfo = chooserView.adapter.getDefaultActivity();
                int i = chooserView.adapter.getDataModel().getActivityIndex(resolveinfo);
                android.content.Intent intent = chooserView.adapter.getDataModel()
                        .chooseActivity(i);
                if (intent != null) {
                    chooserView.context.startActivity(intent);
                }
            } else {
                // Click on f: clears o, then opens the popup through showPopupUnchecked with p.
                if (view == chooserView.f) {
                    chooserView.o = false;
                    chooserView.showPopupUnchecked(chooserView.p);
                    return;
                }
                throw new IllegalArgumentException();
            }
        }

        @Override
        public final void onDismiss() {
            // n is notified first, then a gets subUiVisibilityChanged(false); either is skipped
            // when null.
            if (chooserView.n != null) {
                chooserView.n.onDismiss();
            }
            if (chooserView.a != null) {
                chooserView.a.subUiVisibilityChanged(false);
            }
        }

        @Override
        public final void onItemClick(AdapterView adapterview, View view,
                                      int i, long l) {
            // Row type 0 picks an activity; type 1 opens the popup with Integer.MAX_VALUE; any
            // other type throws.
            switch (((ActivityChooserAdapter) adapterview.getAdapter())
                    .getItemViewType(i)) {
                case 0:
                    chooserView.b();
                    // When o is set, a row click only calls setDefaultActivity, and only for
                    // positions above 0; no activity is started.
                    if (chooserView.o) {
                        if (i > 0) {
                            chooserView.adapter.getDataModel().setDefaultActivity(i);
                        }
                        break;
                    }
                    // The default activity is left out of the list when it is not shown, so shift the position.
                    int index = !chooserView.adapter.isShowDefaultActivity() ? i + 1 : i;
                    // Example: with the default hidden, a tap on row 0 launches data-model index
                    // 1.
                    Intent intent = chooserView.adapter.getDataModel().chooseActivity(index);
                    if (intent != null) {
                        chooserView.context.startActivity(intent);
                    }
                    break;
                case 1:
                    chooserView.showPopupUnchecked(Integer.MAX_VALUE);
                    break;
                default:
                    throw new IllegalArgumentException();
            }
        }

        @Override
        public final boolean onLongClick(View view) {
            if (view == chooserView.h) {
                // A long click with an empty adapter does nothing; otherwise it sets o and opens
                // the popup with p.
                if (chooserView.adapter.getCount() > 0) {
                    chooserView.o = true;
                    chooserView.showPopupUnchecked(
                            chooserView.p);
                }
            } else {
                throw new IllegalArgumentException();
            }
            // Returning true consumes the long click, so no normal click follows.
            return true;
        }

        /**
         * The byte argument is ignored; it only makes this constructor different from the private
         * one.
         */
        ChooserListener(ActivityChooserView activitychooserview, byte byte0) {
            this(activitychooserview);
        }

        private ChooserListener(final ActivityChooserView this$0) {
            super();
            chooserView = this$0;
        }
    }
