/*
 * Handles the PlaybackListener outcome for one AudioItem on an Audio141176 activity. A result is
 * passed to postTrackInfo together with the item. Error codes -3 and -1 record the failing URI in
 * errorFile, and other codes change nothing.
 */
package com.mivorio.dev540689.app603002;

final class TrackLoadCallback
    implements PlaybackListener
{

    TrackLoadCallback(Audio141176 audio141176, AudioItem audioitem)
    {
        activity = audio141176;
        item = audioitem;
    }

    public final void onError(String uri, int code)
    {
        (new StringBuilder("onError: ")).append(code).append(" for: ").append(uri).toString();
        // Both listed codes fall through to the same assignment, so either one overwrites
        // errorFile with this URI.
        switch(code)
        {
        case -3: 
        case -1: 
            activity.errorFile = uri;
            break;
        }
    }

    public final void onResult(PlaybackResult playbackresult)
    {
        activity.postTrackInfo(item, playbackresult);
    }

    final Audio141176 activity;
    final AudioItem item;
}
