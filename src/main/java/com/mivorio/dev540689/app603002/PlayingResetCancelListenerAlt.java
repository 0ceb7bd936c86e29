/*
 * Cancelling the dialog clears trackInfoShowing on Audio140948, undoing the true value set when
 * the track info dialog opens.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class PlayingResetCancelListenerAlt implements DialogInterface.OnCancelListener {
    final Audio140948 activity;

    PlayingResetCancelListenerAlt(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        this.activity.trackInfoShowing = false;
    }
}
