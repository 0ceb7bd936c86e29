package com.mivorio.dev540689.app603002;

/**
 * Opens the track info dialog with only title and location. All other fields are blanked.
 */
final class AltUpdateTrackRunnable implements Runnable {
    AltUpdateTrackRunnable(Audio141160 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.clearInfoTask();
        // Unlike the metadata callback, the display is refreshed here before the fields are set.
        this.audio.updateInfoDisplay();
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoPath = this.item.getUri();
        this.audio.updateTrackInfoView();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }

    final Audio141160 audio;
    final AudioItem item;
}
