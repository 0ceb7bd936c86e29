/*
 * Turns loaded metadata for one item into the track info dialog. It removes dialog 3, clears the
 * info task, fills the trackInfo fields from the item and the metadata, and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class AltTrackInfoCallback implements MetadataListener {
    AltTrackInfoCallback(Audio141160 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo i) {
        this.audio.removeDialog(3);
        this.audio.infoTask = null;
        this.audio.trackInfoTitle = this.item.getTitle();
        // A null MediaInfo leaves artist, album and year as empty strings rather than null.
        if (i != null) {
            this.audio.trackInfoArtist = i.getArtist();
            this.audio.trackInfoAlbum = i.getAlbum();
            this.audio.trackInfoYear = i.getYear();
        } else {
            this.audio.trackInfoArtist = "";
            this.audio.trackInfoAlbum = "";
            this.audio.trackInfoYear = "";
        }
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoPath = this.item.getDescription();
        // Resetting the stored offset to 0 means a later scroll restore goes to the top.
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.pendingItem = null;
        this.audio.showDialog(2);
    }

    final Audio141160 audio;
    final AudioItem item;
}
