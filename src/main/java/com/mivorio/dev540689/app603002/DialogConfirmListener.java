/*
 * Clears showingTrackInfo when any dialog button is clicked. which is ignored, so every button
 * acts the same.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogConfirmListener implements DialogInterface.OnClickListener {

    @Override
  public final void onClick( final DialogInterface dialog, final int which ) {
      activity.showingTrackInfo = false;
  }

    DialogConfirmListener( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
