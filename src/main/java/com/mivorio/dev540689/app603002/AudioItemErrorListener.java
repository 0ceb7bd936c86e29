/*
 * Playback lookup listener for an Audio141175 activity. It hands each result, together with its
 * item, to postTrackInfo, and it keeps the page source for some error codes.
 */
package com.mivorio.dev540689.app603002;

final class AudioItemErrorListener implements PlaybackListener {
    final Audio141175 audio;
    final AudioItem item;

    AudioItemErrorListener(Audio141175 activity, AudioItem audioItem) {
        super();
        this.audio = activity;
        this.item = audioItem;
    }

    @Override
    public final void onError(String htmlSource, int errorCode) {
        String tag = "onError: " + errorCode + " for: " + htmlSource;
        // Codes -3 and -1 both store htmlSource, because case -3 falls through into case -1; every
        // other code is ignored.
        switch (errorCode) {
            case -3: {
            }
            case -1: {
                audio.lastHtmlSource = htmlSource;
                break;
            }
        }
    }

    @Override
    public final void onResult(PlaybackResult result) {
        audio.postTrackInfo(this.item, result);
    }
}
