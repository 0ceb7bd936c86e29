package com.mivorio.dev540689.app603002;

/**
 * Shows the info dialog with the title and path only; all metadata fields are blank.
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
        // Dialog 3 is removed first so it does not stay up behind the info dialog.
        host.removeDialog(3);
        Audio141188.access$5000(host);
        Audio141188.access$5300(host);
        host.title = item.getTitle();
        host.artist = "";
        host.album = "";
        host.genre = "";
        host.year = "";
        host.path = item.getUri();
        Audio141188.access$4600(host);
        host.dialogShowing = true;
        host.showDialog(2);
    }
}
