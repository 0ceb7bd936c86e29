/*
 * Fills the screen's track-info fields once an item's metadata has loaded, then shows dialog 2 in
 * place of dialog 3.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoListener implements MetadataListener {
    final Audio141153 audio;
    final AudioItem item;

    TrackInfoListener(Audio141153 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo trackMetadata) {
        this.audio.removeDialog(3);
        Audio141153.clearTrackInfoItem(this.audio);
        this.audio.infoTitle = this.item.getTitle();
        // A null result leaves the three metadata fields empty rather than null; title and
        // description always come from the item.
        if (trackMetadata != null) {
            this.audio.infoArtist = trackMetadata.getArtist();
            this.audio.infoAlbum = trackMetadata.getAlbum();
            this.audio.infoGenre = trackMetadata.getYear();
        } else {
            this.audio.infoArtist = "";
            this.audio.infoAlbum = "";
            this.audio.infoGenre = "";
        }
        this.audio.infoComment = "";
        this.audio.infoDescription = this.item.getDescription();
        Audio141153.resetTrackInfoScroll(this.audio);
        this.audio.infoDialogShown = true;
        // The task reference is cleared only after the fields are filled, just before the dialog
        // opens.
        Audio141153.clearTrackInfoTask(this.audio);
        this.audio.showDialog(2);
    }
}
