/*
 * Replaces dialog 3 with dialog 2 showing details that fillTrackInfo builds from the item and
 * playback result, scrolled to the top, and records the item's URI in errorFile.
 */
package com.mivorio.dev540689.app603002;

final class TrackStartRunnable
    implements Runnable
{

    TrackStartRunnable(Audio141176 audio141176, AudioItem audioitem, PlaybackResult playbackresult)
    {
        activity = audio141176;
        item = audioitem;
        info = playbackresult;
    }

    public final void run()
    {
        activity.removeDialog(3);
        activity.fillTrackInfo(item, info);
        activity.scrollY = 0;
        // dialogShowing is set before showDialog(2) so the dialog's creation sees it as shown.
        activity.dialogShowing = true;
        activity.showDialog(2);
        activity.errorFile = item.getUri();
    }

    final Audio141176 activity;
    final AudioItem item;
    final PlaybackResult info;
}
