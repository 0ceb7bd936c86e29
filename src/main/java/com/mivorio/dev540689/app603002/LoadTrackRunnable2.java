/*
 * Shows the track-info dialog built from the item alone. It removes dialog 3, hides loading, fills
 * the title and description, blanks artist, album, year and shoutcast, prepares the dialog, sets
 * the showing flag and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class LoadTrackRunnable2 implements Runnable {
    final Audio141154 activity;
    final AudioItem audioItem;

    LoadTrackRunnable2(Audio141154 activity, AudioItem audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Audio141154.hideTrackLoading(activity);
        // Unlike the metadata callback, this drops the lookup task before the fields are filled.
        Audio141154.clearTrackInfo(activity);
        activity.trackInfoTitle = audioItem.getTitle();
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoShoutcast = "";
        activity.trackInfoDetails = audioItem.getDescription();
        Audio141154.prepareTrackInfoDialog(activity);
        activity.showingTrackInfo = true;
        activity.showDialog(2);
    }
}
