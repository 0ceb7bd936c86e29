/*
 * Resets the activity's showingTrackInfo flag to false when any button of the dialog this listener
 * is attached to is clicked.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DismissClickListener2 implements DialogInterface.OnClickListener {
    DismissClickListener2(Audio141159 a) {
        this.audio = a;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        this.audio.showingTrackInfo = false;
    }

    final Audio141159 audio;
}
