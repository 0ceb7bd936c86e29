package com.mivorio.dev540689.app603002;

/**
 * Shows the track info dialog filled from a playback result and then records the item's URI as the
 * stream last looked up.
 */
final class PlayItemRunnable3 implements Runnable {
    final AudioItem item;
    final PlaybackResult result;
    final Audio141175 audio;

    PlayItemRunnable3(Audio141175 activity, AudioItem audioItem, PlaybackResult playbackResult) {
        super();
        this.audio = activity;
        this.item = audioItem;
        this.result = playbackResult;
    }

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.fillTrackInfo(item, result);
        audio.trackInfoScrollY = 0;
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.lastHtmlSource = this.item.getUri();
    }
}
