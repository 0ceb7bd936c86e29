/*
 * When metadata arrives for an Audio141188 host, it removes dialog 3 and clears
 * pendingTrackInfoItem and loadTask. It fills the track fields from the item and the metadata,
 * resets the scroll offset, and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class SecondaryTrackInfoCallback implements MetadataListener {
    final Audio141188 host;
    final AudioItem item;

    SecondaryTrackInfoCallback(final Audio141188 host,
                             final AudioItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(final MediaInfo metadata) {
        host.removeDialog(3);
        host.pendingTrackInfoItem = null;
        host.title = item.getTitle();
        // Null metadata leaves the metadata fields empty, while the title and path still come from
        // the item.
        if (metadata != null) {
            host.artist = metadata.getArtist();
            host.album = metadata.getAlbum();
            host.genre = metadata.getYear();
        } else {
            host.artist = "";
            host.album = "";
            host.genre = "";
        }
        host.year = "";
        host.path = item.getDescription();
        host.scrollY = 0;
        host.dialogShowing = true;
        // Cleared before showDialog, so no pending load remains when the dialog appears.
        host.loadTask = null;
        host.showDialog(2);
    }
}
