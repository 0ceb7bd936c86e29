/*
 * Before showing dialog 2, it removes dialog 3 and clears pendingTrackInfoItem and loadTask, so no
 * load stays attached to the host.
 */
package com.mivorio.dev540689.app603002;

/**
 * Shows the info dialog with the title and description only; all metadata fields are blank.
 */
final class SecondaryShowTrackInfoTask implements Runnable {
    final Audio141188 host;
    final AudioItem item;

    SecondaryShowTrackInfoTask(final Audio141188 host,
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
        // Resets the host's saved scroll offset to 0 so the dialog content starts at the top.
        host.scrollY = 0;
        // Set before showDialog; a dismiss listener is expected to clear it.
        host.dialogShowing = true;
        host.showDialog(2);
    }
}
