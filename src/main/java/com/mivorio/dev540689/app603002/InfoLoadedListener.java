/*
 * Receives loaded metadata for one audio item and opens the track info dialog for it. It removes
 * dialog 3, clears the pending item, fills the activity's info fields from the item and the
 * metadata, prepares the dialog, sets showingTrackInfo, drops the infoTask reference and shows
 * dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class InfoLoadedListener implements MetadataListener {
    final Audio141181 activity;
    final AudioItem item;

    InfoLoadedListener(Audio141181 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo info) {
        this.activity.removeDialog(3);
        this.activity.pendingTrackInfoItem = null;

        this.activity.infoTitle = this.item.getTitle();
        // Null metadata still opens the info dialog, with artist, album and year set to empty
        // strings.
        if (info != null) {
            this.activity.infoArtist = info.getArtist();
            this.activity.infoAlbum = info.getAlbum();
            this.activity.infoGenre = info.getYear();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        // The comment field is always blank here, whatever the metadata holds.
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.prepareTrackInfoDialog();
        this.activity.showingTrackInfo = true;
        this.activity.infoTask = null;
        this.activity.showDialog(2);
    }
}
