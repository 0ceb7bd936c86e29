package com.mivorio.dev540689.app603002;

/**
 * Opens the track info dialog for an item with only title and URL, leaving other fields blank.
 */
final class TrackInfoLoadedTask implements Runnable {
    final AudioItem item;
    final Audio141173 audio;

    TrackInfoLoadedTask(Audio141173 activity, AudioItem audioItem) {
        super();
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.clearTrackInfo();
        // The view is refreshed right after clearing, before the new title and URL are set.
        audio.refreshTrackInfoView();
        audio.trackInfoTitle = this.item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoUrl = this.item.getUri();
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
