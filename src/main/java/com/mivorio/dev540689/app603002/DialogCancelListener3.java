/*
 * Clears the activity's showingTrackInfo flag when the dialog it is attached to is cancelled.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {

    @Override
  public final void onCancel( final DialogInterface dialog ) {
      activity.showingTrackInfo = false;
  }

    DialogCancelListener3( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
