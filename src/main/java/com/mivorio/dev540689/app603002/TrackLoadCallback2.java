/*
 * Playback listener for one audio item of the Audio141181 activity. A result is handed to the
 * activity's postTrackInfo together with the item. An error records the item string in
 * failedTrack, but only for codes -3 and -1.
 */
package com.mivorio.dev540689.app603002;

final class TrackLoadCallback2 implements PlaybackListener {
    final Audio141181 activity;
    final AudioItem item;

    TrackLoadCallback2(Audio141181 audio, AudioItem item) {
        this.activity = audio;
        this.item = item;
    }

    @Override
    public final void onResult(PlaybackResult result) {
        this.activity.postTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String item, int errorCode) {
        new StringBuilder("onError: ").append(errorCode).append(" for: ").append(item);
        switch (errorCode) {
            case -3:
            case -1:
                // Any other error code returns without touching failedTrack.
                this.activity.failedTrack = item;
                return;
            default:
                return;
        }
    }
}
