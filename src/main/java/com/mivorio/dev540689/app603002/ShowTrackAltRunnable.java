/*
 * Replaces dialog 3 with dialog 2 on Audio141154, filled from the item and lookup result.
 * showingTrackInfo is set before showDialog, and the item's uri is stored in lastBad7Html
 * afterwards.
 */
package com.mivorio.dev540689.app603002;

final class ShowTrackAltRunnable implements Runnable {
    final Audio141154 audio;
    final AudioItem item;
    final PlaybackResult info;

    ShowTrackAltRunnable(Audio141154 audio, AudioItem audioItem, PlaybackResult playbackResult) {
        this.audio = audio;
        this.item = audioItem;
        this.info = playbackResult;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.setTrackInfo(this.item, this.info);
        Audio141154.prepareTrackInfoDialog(this.audio);
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        this.audio.lastBad7Html = this.item.getUri();
    }
}
