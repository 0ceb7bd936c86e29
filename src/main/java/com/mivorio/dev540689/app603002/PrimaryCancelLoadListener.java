/*
 * When the dialog is cancelled, it cancels the host's pending load task, clears loadTask and
 * pendingTrackInfoItem, and removes dialog 3. It does nothing when no load task is pending.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class PrimaryCancelLoadListener implements
    DialogInterface.OnCancelListener {
    final Audio141187 host;

    PrimaryCancelLoadListener(final Audio141187 host) {
        this.host = host;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (host.loadTask != null) {
            host.loadTask.cancel(true);
            host.loadTask = null;
            host.pendingTrackInfoItem = null;
            host.removeDialog(3);
        }
    }
}
