/*
 * Passes playback outcomes for one captured AudioItem back to Audio140948. Results go to
 * handlePlaybackResult together with that item, and errors can record the failing key in
 * failedAudioKey.
 */
package com.mivorio.dev540689.app603002;

final class AudioTrackCallbackAlt implements PlaybackListener {
    final Audio140948 activity;
    final AudioItem item;

    AudioTrackCallbackAlt(Audio140948 audio, AudioItem audioItem) {
        this.activity = audio;
        this.item = audioItem;
    }

    @Override
    public final void onResult(PlaybackResult res) {
        this.activity.handlePlaybackResult(this.item, res);
    }

    @Override
    public final void onError(String audioKey, int error) {
        String message = "onError: " + error + " for: " + audioKey;
        // Only codes -1 and -3 store the key; any other error code returns without changing the
        // activity.
        switch (error) {
            case -3:
            case -1:
                this.activity.failedAudioKey = audioKey;
                return;
            default:
                return;
        }
    }
}
