/*
 * Clears the host's dialogShowing flag when the dialog is cancelled, undoing the flag the track
 * info tasks set just before showDialog(2).
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class PrimaryDismissOnCancelListener implements
    DialogInterface.OnCancelListener {
    final Audio141187 host;

    PrimaryDismissOnCancelListener(final Audio141187 host) {
        this.host = host;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        host.dialogShowing = false;
    }
}
