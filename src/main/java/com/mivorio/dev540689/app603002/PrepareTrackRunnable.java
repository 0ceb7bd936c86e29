/*
 * Opens the track info dialog for an item using only its own title and description, with artist,
 * album, genre and comment left blank.
 */
package com.mivorio.dev540689.app603002;

final class PrepareTrackRunnable implements Runnable {
    final Audio140946 activity;
    final AudioItem item;

    PrepareTrackRunnable(Audio140946 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        // Dialog 3 and the task reference are cleared and observers restored first, and the fields
        // are set before prepareTrackInfoDialog and showDialog(2) read them.
        this.activity.removeDialog(3);
        this.activity.clearTrackInfoTask();
        this.activity.addPlayControlObservers();
        this.activity.trackTitle = this.item.getTitle();
        this.activity.trackArtist = "";
        this.activity.trackAlbum = "";
        this.activity.trackGenre = "";
        this.activity.trackComment = "";
        this.activity.trackDescription = this.item.getDescription();
        this.activity.prepareTrackInfoDialog();
        this.activity.trackInfoShowing = true;
        this.activity.showDialog(2);
    }
}
