/*
 * Passes playback results for one item to host.postTrackInfo. On error code -3 or -1 it stores the
 * failing audio id in host.loadError.
 */
package com.mivorio.dev540689.app603002;

final class PrimaryPlaybackListener implements PlaybackListener {
    final Audio141187 host;
    final AudioItem item;

    PrimaryPlaybackListener(final Audio141187 host,
                            final AudioItem item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public final void onResult(final PlaybackResult result) {
        host.postTrackInfo(item, result);
    }

    @Override
    public final void onError(final String audioId, final int error) {
        final String message = "onError: " + error + " for: " + audioId;

        switch (error) {
        // Codes -3 and -1 share the same handling; any other code leaves loadError unchanged.
        case -3:
        case -1:
            host.loadError = audioId;
            break;
        default:
            break;
        }
    }
}
