/*
 * Resets showingTrackInfo on an Audio141173 activity when the attached dialog is cancelled, so it
 * no longer counts as open.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogCancelListener5 implements DialogInterface.OnCancelListener {
    final Audio141173 audio;

    DialogCancelListener5(Audio141173 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        audio.showingTrackInfo = false;
    }
}
