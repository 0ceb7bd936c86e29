/*
 * Replaces dialog 3 with dialog 2, after applying the stream metadata from the result and
 * resetting the scroll. infoDialogShown is set first, and the item's uri is recorded in errorUrl
 * afterwards.
 */
package com.mivorio.dev540689.app603002;

final class ShowTrackRunnable implements Runnable {
    final Audio141153 audio;
    final AudioItem item;
    final PlaybackResult info;

    ShowTrackRunnable(Audio141153 audio, AudioItem audioItem, PlaybackResult playbackResult) {
        this.audio = audio;
        this.item = audioItem;
        this.info = playbackResult;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        Audio141153.applyStreamMetadata(this.audio, this.item, this.info);
        Audio141153.resetTrackInfoScroll(this.audio);
        this.audio.infoDialogShown = true;
        this.audio.showDialog(2);
        this.audio.errorUrl = this.item.getUri();
    }
}
