/*
 * A button click on the dialog clears trackInfoShowing on Audio140946, undoing the true value set
 * when it opens.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class PlayingResetClickListener implements DialogInterface.OnClickListener {
    final Audio140946 activity;

    PlayingResetClickListener(Audio140946 audio) {
        this.activity = audio;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.activity.trackInfoShowing = false;
    }
}
