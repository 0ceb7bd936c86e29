package com.mivorio.dev540689.app603002;

/**
 * Opens the track info dialog with only title and description. All other fields are blanked.
 */
final class AltUpdateTrackRunnable implements Runnable {
    AltUpdateTrackRunnable(Audio141160 a, AudioItem i) {
        this.audio = a;
        this.item = i;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.infoTask = null;
        // Unlike the metadata callback, the pending item is cleared here before the fields are set.
        this.audio.pendingItem = null;
        this.audio.trackInfoTitle = this.item.getTitle();
        this.audio.trackInfoArtist = "";
        this.audio.trackInfoAlbum = "";
        this.audio.trackInfoYear = "";
        this.audio.trackInfoShoutcast = "";
        this.audio.trackInfoPath = this.item.getDescription();
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
    }

    final Audio141160 audio;
    final AudioItem item;
}
