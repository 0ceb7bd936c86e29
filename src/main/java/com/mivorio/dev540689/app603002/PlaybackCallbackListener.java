/*
 * Relays the playback lookup for one item: a result goes to beginPlaybackFromListener, and error
 * codes -1 and -3 store the failing uri in lastBadHtml.
 */
package com.mivorio.dev540689.app603002;

final class PlaybackCallbackListener
    implements PlaybackListener
{
    final Audio141151 audio;
    final AudioItem item;
    PlaybackCallbackListener(Audio141151 audio, AudioItem audioitem)
    {
        this.audio = audio;
        item = audioitem;
    }

    public final void onResult(PlaybackResult playbackresult)
    {
        audio.beginPlaybackFromListener(item, playbackresult);
    }

    public final void onError(String uri, int code)
    {
        String errorText = (new StringBuilder("onError: ")).append(code).append(" for: ").append(uri).toString();
        switch(code)
        {
        // Every error code other than -1 and -3 is ignored.
        default:
            return;

        case -1:
        case -3: 
            audio.lastBadHtml = uri;
            break;
        }
    }
}
