/*
 * Passes a successful playback lookup for one item to the activity's showTrackMetadata. On error,
 * codes -3 and -1 record the failing URL in lastBad7Html, and any other code changes nothing.
 */
package com.mivorio.dev540689.app603002;

final class ItemErrorListener implements PlaybackListener {
    final Audio141156 activity;
    final AudioItem audioItem;

    ItemErrorListener(Audio141156 activity, AudioItem audioItem) {
        this.activity = activity;
        this.audioItem = audioItem;
    }

    @Override
    public final void onResult(PlaybackResult playbackResult) {
        activity.showTrackMetadata(audioItem, playbackResult);
    }

    @Override
    public final void onError(String errorUrl, int errorCode) {
        String errorMsg = "onError: " + errorCode + " for: " + errorUrl;
        switch (errorCode) {
            case -3:
            case -1:
                activity.lastBad7Html = errorUrl;
                break;
            default:
                break;
        }
    }
}
