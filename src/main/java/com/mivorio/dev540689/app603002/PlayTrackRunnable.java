/*
 * Applies a captured playback result to Audio140948 and then opens the track info dialog.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackRunnable implements Runnable {
    final Audio140948 activity;
    final AudioItem item;
    final PlaybackResult result;

    PlayTrackRunnable(Audio140948 audio, AudioItem audioItem, PlaybackResult playbackResult) {
        this.activity = audio;
        this.item = audioItem;
        this.result = playbackResult;
    }

    @Override
    public final void run() {
        // Dialog 3 goes first, and the result is applied and the dialog prepared before
        // showDialog(2), so the dialog opens with the updated data. onTrackInfoShown then receives
        // the item's URI.
        this.activity.removeDialog(3);
        this.activity.applyPlaybackResult(this.item, this.result);
        this.activity.prepareTrackInfoDialog();
        this.activity.trackInfoShowing = true;
        this.activity.showDialog(2);
        this.activity.onTrackInfoShown(this.item.getUri());
    }
}
