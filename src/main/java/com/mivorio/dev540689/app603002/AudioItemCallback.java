/*
 * Receives the playback lookup outcome for one AudioItem. A result is handed to postTrackInfo
 * together with that item, and some errors record the failing URI.
 */
package com.mivorio.dev540689.app603002;

final class AudioItemCallback implements PlaybackListener {
    AudioItemCallback(Audio141159 audio, AudioItem item) {
        this.audio = audio;
        this.item = item;
    }

    @Override
    public final void onResult(PlaybackResult result) {
        this.audio.postTrackInfo(this.item, result);
    }

    @Override
    public final void onError(String uri, int code) {
        String errorText = new StringBuilder("onError: ").append(code).append(" for: ").append(uri).toString();
        // The code is negated, so only error codes -1 and -3 store the URI in lastBadHtml; any
        // other code changes nothing.
        switch ((-(code))) {
            case 1: case 3: {
                this.audio.lastBadHtml = uri;
                break;
            }
            default: {
                break;
            }
        }
        return;
    }

    final Audio141159 audio;
    final AudioItem item;
}
