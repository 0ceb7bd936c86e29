/*
 * Called when metadata for an item has loaded, it fills the track info fields of Audio140946 and
 * opens the track info dialog.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoCallback implements MetadataListener {
    final Audio140946 activity;
    final AudioItem item;

    TrackInfoCallback(Audio140946 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo info) {
        // Dialog 3 and the task reference are cleared first. The title and description always come
        // from the item, not from the metadata.
        this.activity.removeDialog(3);
        this.activity.clearTrackInfoTask();
        this.activity.trackTitle = this.item.getTitle();
        // A null MediaInfo blanks artist, album and genre, but the dialog still opens.
        if (info != null) {
            this.activity.trackArtist = info.getArtist();
            this.activity.trackAlbum = info.getAlbum();
            this.activity.trackGenre = info.getGenre();
        } else {
            this.activity.trackArtist = "";
            this.activity.trackAlbum = "";
            this.activity.trackGenre = "";
        }
        this.activity.trackComment = "";
        this.activity.trackDescription = this.item.getDescription();
        // All fields are set before prepareTrackInfoDialog, and the observers are restored before
        // showDialog(2).
        this.activity.prepareTrackInfoDialog();
        this.activity.trackInfoShowing = true;
        this.activity.addPlayControlObservers();
        this.activity.showDialog(2);
    }
}
