/*
 * Closes dialog 3, starts the item with its resolved playback info, opens the info dialog, then
 * refreshes the item's cache state.
 */
package com.mivorio.dev540689.app603002;

final class PlaybackStartRunnable implements Runnable
{
    final Audio141151 audio;
    final AudioItem item;
    final PlaybackResult playbackInfo;
    PlaybackStartRunnable(Audio141151 audio, AudioItem audioitem, PlaybackResult playbackresult)
    {
        this.audio = audio;
        item = audioitem;
        playbackInfo = playbackresult;
    }

    public final void run()
    {
        audio.removeDialog(3);
        audio.syncInfoScreenAndStartPlayback(item, playbackInfo);
        // Fills the dialog fields before showDialog(2), so the dialog opens with this item's
        // details.
        audio.prepareTrackInfoDialog();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.updateCacheStateIfNeeded(item.getUri());
    }
}
