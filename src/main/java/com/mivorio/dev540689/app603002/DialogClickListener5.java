/*
 * Resets showingTrackInfo on an Audio141173 activity when any button of the attached dialog is
 * clicked, whatever which is.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListener5 implements DialogInterface.OnClickListener {
    final Audio141173 audio;

    DialogClickListener5(Audio141173 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        audio.showingTrackInfo = false;
    }
}
