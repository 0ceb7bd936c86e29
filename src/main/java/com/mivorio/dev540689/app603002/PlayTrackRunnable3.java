/*
 * Presents a finished lookup for one item: dialog 3 is replaced by dialog 2, which is filled
 * through setTrackInfo from the item and result.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackRunnable3 implements Runnable {
    final Audio141156 activity;
    final AudioItem audioItem;
    final PlaybackResult playbackResult;

    PlayTrackRunnable3(Audio141156 activity, AudioItem audioItem, PlaybackResult playbackResult) {
        this.activity = activity;
        this.audioItem = audioItem;
        this.playbackResult = playbackResult;
    }

    @Override
    public final void run() {
        // Shows metadata and dialog 2 first, then records the item's URI as the last one
        // fetched.
        activity.removeDialog(3);
        activity.setTrackInfo(audioItem, playbackResult);
        // Zero means a later scroll restore that reads trackInfoScrollY puts the info view back at
        // the top.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.lastBad7Html = audioItem.getUri();
    }
}
