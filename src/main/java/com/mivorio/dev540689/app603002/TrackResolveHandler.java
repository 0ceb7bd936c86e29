/*
 * Receives the outcome of resolving a track. Results go to the player's handleTrackResult together
 * with the item, and errors with code -3 or -1 store the failing URI in lastError.
 */
package com.mivorio.dev540689.app603002;

/**
 * Handler for track resolution
 */
final class TrackResolveHandler implements PlaybackListener
{
    final Audio141161 player;
    final AudioItem item;

    TrackResolveHandler(Audio141161 player, AudioItem audioitem)
    {
        this.player = player;
        item = audioitem;
    }

    @Override
    public final void onResult(PlaybackResult playbackresult)
    {
        Audio141161.handleTrackResult(player, item, playbackresult);
    }

    @Override
    public final void onError(String uri, int code)
    {
        String errorText = "onError: " + code + " for: " + uri;

        // Codes -3 and -1 share one branch; any other code leaves lastError as it was.
        switch (code)
        {
            case -3:
            case -1:
                // Remember the failed item
                player.lastError = uri;
                break;
        }
    }
}
