/*
 * Resets an Audio141175 screen's track info fields to show only the item's title and description,
 * then removes dialog 3 and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

/**
 * Opens the track info dialog for an item with only title and description, leaving other fields
 * blank.
 */
final class TrackInfoTitleRunnable implements Runnable {
    final AudioItem item;
    final Audio141175 audio;

    TrackInfoTitleRunnable(Audio141175 activity, AudioItem audioItem) {
        super();
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        // Both lookup markers are cleared before the new title and description are set.
        audio.trackInfoItem = null;
        audio.trackInfoTask = null;
        audio.trackInfoTitle = this.item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        // The item's description fills the URL field.
        audio.trackInfoUrl = this.item.getDescription();
        // The info view scrolls back to the top for the new item.
        audio.trackInfoScrollY = 0;
        // showingTrackInfo is set before showDialog is called.
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
