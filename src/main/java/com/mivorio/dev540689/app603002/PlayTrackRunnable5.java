package com.mivorio.dev540689.app603002;

/**
 * Starts playback of the item, then opens the track info dialog and sets the title from the file
 * path.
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
        this.audio.startPlayback(this.item, this.result);
        this.audio.updateTrackInfoView();
        this.audio.showingTrackInfo = true;
        this.audio.showDialog(2);
        this.audio.setTrackTitle(this.item.getUri());
    }

    final Audio141160 audio;
    final AudioItem item;
    final PlaybackResult result;
}
