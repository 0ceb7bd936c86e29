/*
 * Turns metadata loaded for one item into the track-info dialog. It removes dialog 3 and hides
 * loading. It takes the title and description from the item and artist, album and year from the
 * metadata, then prepares and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class PlaylistLoadCallback implements MetadataListener {
    final Audio141154 activity;
    final AudioItem audioItem;

    PlaylistLoadCallback(Audio141154 activity, AudioItem audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo mediaInfo) {
        activity.removeDialog(3);
        Audio141154.hideTrackLoading(activity);
        activity.trackInfoTitle = audioItem.getTitle();
        // Null metadata still shows the dialog, with artist, album and year blank instead of
        // failing.
        if (mediaInfo != null) {
            activity.trackInfoArtist = mediaInfo.getArtist();
            activity.trackInfoAlbum = mediaInfo.getAlbum();
            activity.trackInfoYear = mediaInfo.getYear();
        } else {
            activity.trackInfoArtist = "";
            activity.trackInfoAlbum = "";
            activity.trackInfoYear = "";
        }
        activity.trackInfoShoutcast = "";
        activity.trackInfoDetails = audioItem.getDescription();
        Audio141154.prepareTrackInfoDialog(activity);
        activity.showingTrackInfo = true;
        // Unlike the item-only path, the lookup is cleared here after the fields and flag are set.
        Audio141154.clearTrackInfo(activity);
        activity.showDialog(2);
    }
}
