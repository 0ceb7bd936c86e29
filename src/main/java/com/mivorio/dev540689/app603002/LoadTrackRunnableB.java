/*
 * Shows track info from the item alone. It removes dialog 3 and nulls the fetched-track and task
 * references. It fills the title and description, leaves artist, album, year and shoutcast empty,
 * resets the scroll offset to the top and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class LoadTrackRunnableB implements Runnable {
    final Audio141156 audio;
    final AudioItem item;

    LoadTrackRunnableB(Audio141156 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.trackBeingFetched = null;
        audio.fetchTask = null;
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDescription = item.getDescription();
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
