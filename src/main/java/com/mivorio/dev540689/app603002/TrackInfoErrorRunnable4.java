/*
 * Removes dialog 3 and shows a long toast, since duration 1 is Toast.LENGTH_LONG, saying the track
 * info could not be fetched.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {

    @Override
  public final void run() {
      activity.removeDialog(3);
      Toast.makeText(activity, R.string.unable_to_get_track_info, 1).show();
  }

    TrackInfoErrorRunnable4( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
