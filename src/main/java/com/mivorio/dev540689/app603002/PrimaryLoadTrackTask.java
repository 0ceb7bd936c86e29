/*
 * Swaps dialog 3 for dialog 2 on an Audio141188 host. It fills the track info from the item and
 * result, resets scrollY, sets dialogShowing, shows the dialog, and then stores the item's URI in
 * host.loadError.
 */
package com.mivorio.dev540689.app603002;

final class PrimaryLoadTrackTask implements Runnable {
    final Audio141188 host;
    final AudioItem item;
    final PlaybackResult result;

    PrimaryLoadTrackTask(final Audio141188 host,
                         final AudioItem item,
                         final PlaybackResult result) {
        this.host = host;
        this.item = item;
        this.result = result;
    }

    @Override
    public final void run() {
        host.removeDialog(3);
        host.fillTrackInfo(item, result);
        host.scrollY = 0;
        host.dialogShowing = true;
        host.showDialog(2);
        host.loadError = item.getUri();
    }
}
