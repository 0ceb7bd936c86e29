package com.mivorio.dev540689.app603002;

/**
 * Fills the track info fields from the result, then opens the track info dialog and records the
 * item's URI as the stream last looked up.
 */
final class PlayTrackRunnable5 implements Runnable {
    PlayTrackRunnable5(Audio141160 a, AudioItem i, PlaybackResult r) {
        this.audio = a;
        this.item = i;
        this.result = r;
    }

    @Override
    public final void run() {
        this.audio.removeDialog(3);
        this.audio.setTrackInfo(this.item, this.result);
        this.audio.trackInfoScrollY = 0;
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        this.audio.lastBadHtml = this.item.getUri();
    }

    final Audio141160 audio;
    final AudioItem item;
    final PlaybackResult result;
}
