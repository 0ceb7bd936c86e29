/*
 * Shows the info dialog for an item without fetched metadata. Dialog 3 is removed and the pending
 * item and task are cleared. Title and description come from the item, while artist, album, genre
 * and comment are set empty. The scroll position is reset and dialog 2 is shown.
 */
package com.mivorio.dev540689.app603002;

final class ShowInfoRunnable implements Runnable {
    final Audio141153 audio;
    final AudioItem item;

    ShowInfoRunnable(Audio141153 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio141153.clearTrackInfoItem(this.audio);
        Audio141153.clearTrackInfoTask(this.audio);
        this.audio.infoTitle = this.item.getTitle();
        this.audio.infoArtist = "";
        this.audio.infoAlbum = "";
        this.audio.infoGenre = "";
        this.audio.infoComment = "";
        this.audio.infoDescription = this.item.getDescription();
        Audio141153.resetTrackInfoScroll(this.audio);
        this.audio.infoDialogShown = true;
        this.audio.showDialog(2);
    }
}
