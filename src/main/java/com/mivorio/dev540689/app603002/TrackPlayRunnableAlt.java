/*
 * Shows the track info dialog of the Audio141182 activity from the item's own data. It removes
 * dialog 3 and resets track info and track state through static helpers. It then takes title and
 * description from the item, blanks artist, album, infoGenre and comment, zeroes scrollY, flags
 * the dialog visible and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class TrackPlayRunnableAlt implements Runnable {
    final Audio141182 activity;
    final AudioItem item;

    TrackPlayRunnableAlt(Audio141182 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        Audio141182.resetTrackInfo(this.activity);
        Audio141182.resetTrackState(this.activity);

        this.activity.infoTitle = this.item.getTitle();
        this.activity.infoArtist = "";
        this.activity.infoAlbum = "";
        this.activity.infoGenre = "";
        this.activity.infoComment = "";
        this.activity.infoDescription = this.item.getDescription();
        this.activity.scrollY = 0;
        this.activity.infoDialogVisible = true;
        this.activity.showDialog(2);
    }
}
