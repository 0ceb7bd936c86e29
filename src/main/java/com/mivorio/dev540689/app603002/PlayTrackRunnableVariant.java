/*
 * Swaps dialog 3 for dialog 2 with the given track and playback result. It resets the saved scroll
 * to the top, raises showingTrackInfo and stores the track's URI in lastBadHtml once the dialog is
 * shown.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackRunnableVariant implements Runnable {

    @Override
    public final void run() {
        activity.removeDialog(3);
        activity.setTrackInfo(track, info);
        // The scroll must be zeroed before showDialog(2), or the dialog could open at the previous
        // track's position.
        activity.trackInfoScrollY = 0;
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.lastBadHtml = track.getUri();
    }

    PlayTrackRunnableVariant(final Audio141159 context, final AudioItem audio, final PlaybackResult playbackInfo) {
        activity = context;
        track = audio;
        info = playbackInfo;
    }

    final Audio141159 activity;
    final AudioItem track;
    final PlaybackResult info;
}
