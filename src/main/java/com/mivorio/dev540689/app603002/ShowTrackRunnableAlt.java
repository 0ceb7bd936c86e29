/*
 * Swaps dialog 3 for the track details. It removes dialog 3, applies the playback result to the
 * item, refreshes the info, opens dialog 2 and stores the item's URI in lastHtml.
 */
package com.mivorio.dev540689.app603002;

final class ShowTrackRunnableAlt implements Runnable
{
    final Audio141162 player;
    final AudioItem item;
    final PlaybackResult result;

    ShowTrackRunnableAlt(Audio141162 player, AudioItem audioitem, PlaybackResult playbackresult)
    {
        this.player = player;
        this.item = audioitem;
        this.result = playbackresult;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);
        Audio141162.applyTrackResult(player, item, result);
        Audio141162.refreshTrackInfo(player);
        // The flag is set before showDialog, so it is already true while dialog 2 is open.
        player.dialogShowing = true;
        player.showDialog(2);
        player.lastHtml = item.getUri();
    }
}
