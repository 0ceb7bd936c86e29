/*
 * Swaps dialog 3 for dialog 2 on an Audio141177 activity, filling the track info from the given
 * item and playback result. It resets the info scroll offset to the top and records the item's URI
 * in lastBadHtml.
 */
package com.mivorio.dev540689.app603002;

final class AltTrackStartRunnable
    implements Runnable
{

    AltTrackStartRunnable(Audio141177 audio141177, AudioItem audioitem, PlaybackResult playbackresult)
    {
        activity = audio141177;
        item = audioitem;
        info = playbackresult;
    }

    public final void run()
    {
        activity.removeDialog(3);
        activity.fillTrackInfo(item, info);
        activity.trackInfoScrollY = 0;
        // The flag is set before showDialog(2) so the dialog sees itself as showing when it is
        // built.
        activity.showingTrackInfo = true;
        activity.showDialog(2);
        activity.lastBadHtml = item.getUri();
    }

    final Audio141177 activity;
    final AudioItem item;
    final PlaybackResult info;
}
