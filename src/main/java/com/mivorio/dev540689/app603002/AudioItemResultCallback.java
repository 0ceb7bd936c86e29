/*
 * Metadata callback that closes the pending lookup on an Audio141175 activity and opens the track
 * info dialog. The title comes from the item, and artist, album and year come from the metadata.
 */
package com.mivorio.dev540689.app603002;

final class AudioItemResultCallback implements MetadataListener {
    final AudioItem item;
    final Audio141175 audio;

    AudioItemResultCallback(Audio141175 activity, AudioItem audioItem) {
        super();
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo trackMetadata) {
        // Dialog 3 is dropped first, and trackInfoItem and trackInfoTask are nulled so that no
        // lookup stays marked as running.
        audio.removeDialog(3);
        audio.trackInfoItem = null;
        audio.trackInfoTitle = this.item.getTitle();
        if (trackMetadata != null) {
            audio.trackInfoArtist = trackMetadata.getArtist();
            audio.trackInfoAlbum = trackMetadata.getAlbum();
            audio.trackInfoYear = trackMetadata.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        // The item's description is stored in trackInfoUrl on this activity, not in a description
        // field.
        audio.trackInfoUrl = this.item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.trackInfoTask = null;
        audio.showDialog(2);
    }
}
