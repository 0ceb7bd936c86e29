/*
 * Clears the host's dialogShowing flag when a dialog button is clicked, whichever button it is,
 * since the which argument is ignored.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class PrimaryDismissOnClickListener
    implements DialogInterface.OnClickListener {
    final Audio141187 host;

    PrimaryDismissOnClickListener(final Audio141187 host) {
        this.host = host;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        host.dialogShowing = false;
    }
}
