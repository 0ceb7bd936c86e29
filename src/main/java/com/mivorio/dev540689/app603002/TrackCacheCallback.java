/*
 * Forwards a playback result for its item to the activity's postTrackInfo. Error codes -3 and -1
 * store the failing URL in lastBadHtml; any other code is ignored.
 */
package com.mivorio.dev540689.app603002;

final class TrackCacheCallback implements PlaybackListener {


    @Override
    public final void onResult(final PlaybackResult result) {
        activity.postTrackInfo(item, result);
    }

    @Override
    public final void onError(String url, int errorCode) {
        final String msg = "onError: " + errorCode + " for: " + url;

        // Example: onError(url, -1) sets lastBadHtml to url, while onError(url, -2) leaves it
        // unchanged.
        switch (errorCode) {
            case -3:
            case -1:
                activity.lastBadHtml = url;
                break;
            default:
                break;
        }
    }

    TrackCacheCallback( final Audio141157 context, final AudioItem audio ) {
        activity = context;
        item = audio;
    }

    final Audio141157 activity;
    final AudioItem item;
}
