/*
 * Clears the activity's showingTrackInfo flag whenever a button of its dialog is clicked,
 * whichever button it is.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListener2 implements DialogInterface.OnClickListener {
    final Audio141154 activity;

    DialogClickListener2(Audio141154 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }
}
