/*
 * Receives the outcome of a playback lookup for one item. A result is passed with that item to the
 * screen's postTrackInfo.
 */
package com.mivorio.dev540689.app603002;

final class PlaybackListener3 implements PlaybackListener {
    final Audio141153 audio;
    final AudioItem item;

    PlaybackListener3(Audio141153 audio, AudioItem audioItem) {
        this.audio = audio;
        this.item = audioItem;
    }

    @Override
    public final void onResult(PlaybackResult playbackResult) {
        Audio141153.postTrackInfo(this.audio, this.item, playbackResult);
    }

    @Override
    public final void onError(String uri, int code) {
        new StringBuilder("onError: ").append(code).append(" for: ").append(uri);
        // Only codes -3 and -1 record the failing uri in errorUrl; every other code is ignored.
        switch (code) {
            case -3:
            case -1:
                this.audio.errorUrl = uri;
                return;
            default:
                return;
        }
    }
}
