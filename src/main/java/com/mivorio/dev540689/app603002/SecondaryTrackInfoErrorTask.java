/*
 * Removes dialog 3 and shows a long toast with the unable_to_get_track_info string. It does not
 * clear loadTask or pendingTrackInfoItem.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class SecondaryTrackInfoErrorTask implements Runnable {
    final Audio141188 host;

    SecondaryTrackInfoErrorTask(final Audio141188 host) {
        this.host = host;
    }

    @Override
    public final void run() {
        host.removeDialog(3);
        Toast.makeText(host, R.string.unable_to_get_track_info,
                       Toast.LENGTH_LONG).show();
    }
}
