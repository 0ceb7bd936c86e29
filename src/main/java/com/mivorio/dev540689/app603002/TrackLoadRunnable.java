/*
 * Opens the track info dialog for an item using only the item's own data. It removes dialog 3,
 * clears the pending item and the info task, takes title and description from the item, blanks the
 * other info fields, prepares the dialog, sets showingTrackInfo and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class TrackLoadRunnable implements Runnable {
    final Audio141181 activity;
    final AudioItem item;

    TrackLoadRunnable(Audio141181 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.pendingTrackInfoItem = null;
        this.activity.infoTask = null;

        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.prepareTrackInfoDialog();
        this.activity.showingTrackInfo = true;

        // showingTrackInfo is already true when showDialog is called, so the flag matches the
        // dialog from the start.
        this.activity.showDialog(2);
    }
}
