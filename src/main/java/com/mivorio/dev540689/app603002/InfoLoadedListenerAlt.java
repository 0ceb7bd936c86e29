/*
 * Metadata callback for the Audio141182 activity. It removes dialog 3, resets track info through a
 * static helper, and fills the title, artist, album, infoGenre and description fields. It then
 * zeroes scrollY, marks the info dialog visible, resets track state and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class InfoLoadedListenerAlt implements MetadataListener {
    final Audio141182 activity;
    final AudioItem item;

    InfoLoadedListenerAlt(Audio141182 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo info) {
        this.activity.removeDialog(3);
        Audio141182.resetTrackInfo(this.activity);
        this.activity.infoTitle = this.item.getTitle();
        // Null metadata still opens the dialog, with artist, album and year empty.
        if (info != null) {
            this.activity.infoArtist = info.getArtist();
            this.activity.infoAlbum = info.getAlbum();
            this.activity.infoGenre = info.getYear();
        } else {
            this.activity.infoArtist = "";
            this.activity.infoAlbum = "";
            this.activity.infoGenre = "";
        }
        // The comment field is blanked here whatever the metadata holds.
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.scrollY = 0;
        this.activity.infoDialogVisible = true;
        Audio141182.resetTrackState(this.activity);
        this.activity.showDialog(2);
    }
}
