/*
 * On dialog cancel, stops a running fetchTask (allowing interruption), forgets it and pendingItem,
 * and removes dialog 3. With no fetchTask set, nothing happens.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogCancelTaskListener implements DialogInterface.OnCancelListener {

    @Override
  public final void onCancel( final DialogInterface dialog ) {
      if (activity.fetchTask != null) {
          activity.fetchTask.cancel(true);
          activity.fetchTask = null;
          activity.pendingItem = null;
          activity.removeDialog(3);
      }
  }

    DialogCancelTaskListener( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
