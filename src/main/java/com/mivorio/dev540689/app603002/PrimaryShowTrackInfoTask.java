/*
 * Before showing dialog 2, it removes dialog 3 and clears pendingTrackInfoItem and loadTask, so no
 * load stays attached to the host.
 */
package com.mivorio.dev540689.app603002;

/**
 * Shows the info dialog with only title and description, with every metadata field blank.
 */
final class PrimaryShowTrackInfoTask implements Runnable {
    final Audio141187 host;
    final AudioItem item;

    PrimaryShowTrackInfoTask(final Audio141187 host,
                             final AudioItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void run() {
        host.removeDialog(3);
        host.pendingTrackInfoItem = null;
        host.loadTask = null;
        host.title = item.getTitle();
        host.artist = "";
        host.album = "";
        host.genre = "";
        host.year = "";
        host.path = item.getDescription();
        // Resets scrollY to 0, the offset PrimaryScrollToPositionTask scrolls to.
        host.scrollY = 0;
        // Set before showDialog; the dismiss listeners clear it again.
        host.dialogShowing = true;
        host.showDialog(2);
    }
}
