/*
 * Clears the activity's showingTrackInfo flag whenever a button of its dialog is clicked,
 * whichever button it is.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListenerB implements DialogInterface.OnClickListener {
    final Audio141156 activity;

    DialogClickListenerB(Audio141156 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
