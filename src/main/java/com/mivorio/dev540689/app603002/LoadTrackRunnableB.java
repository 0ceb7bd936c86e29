package com.mivorio.dev540689.app603002;

final class LoadTrackRunnableB implements Runnable {
    final Audio141156 audio;
    final AudioItem item;

    LoadTrackRunnableB(Audio141156 activity, AudioItem audioItem) {
        audio = activity;
        item = audioItem;
    }

    /**
     * This is the fallback when no metadata is loaded. Artist, album, year and stream text are
     * always blank.
     */
    @Override
    public final void run() {
        audio.removeDialog(3);
        Audio141156.hideTrackLoading(audio);
        // Track info is cleared before the fields are filled, unlike the metadata callback.
        Audio141156.clearTrackInfo(audio);
        audio.trackInfoTitle = item.getTitle();
        audio.trackInfoArtist = "";
        audio.trackInfoAlbum = "";
        audio.trackInfoYear = "";
        audio.trackInfoShoutcast = "";
        audio.trackInfoDetails = item.getDetails();
        Audio141156.prepareTrackInfoDialog(audio);
        audio.showingTrackInfo = true;
        audio.showDialog(2);
    }
}
