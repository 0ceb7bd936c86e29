/*
 * Marks the activity as no longer showing track info when any dialog button is pressed, whichever
 * button it was.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogDismissListener6 implements DialogInterface.OnClickListener {
    final Audio141181 activity;

    DialogDismissListener6(Audio141181 audio) {
        this.activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.showingTrackInfo = false;
    }
}
