/*
 * Turns metadata loaded for one item into dialog 2. It removes dialog 3, fills the title and
 * description from the item and the rest from the metadata, resets the scroll offset and clears
 * both fetch references.
 */
package com.mivorio.dev540689.app603002;

final class PlaylistLoadCallbackB implements MetadataListener {
    final Audio141156 audio;
    final AudioItem item;

    PlaylistLoadCallbackB(Audio141156 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo mediaInfo) {
        audio.removeDialog(3);
        audio.trackBeingFetched = null;
        audio.trackInfoTitle = item.getTitle();
        // When metadata is null, artist, album and year are set to empty strings, so the dialog
        // still opens.
        if (mediaInfo != null) {
            audio.trackInfoArtist = mediaInfo.getArtist();
            audio.trackInfoAlbum = mediaInfo.getAlbum();
            audio.trackInfoYear = mediaInfo.getYear();
        } else {
            audio.trackInfoArtist = "";
            audio.trackInfoAlbum = "";
            audio.trackInfoYear = "";
        }
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.fetchTask = null;
        audio.showDialog(2);
    }
}
