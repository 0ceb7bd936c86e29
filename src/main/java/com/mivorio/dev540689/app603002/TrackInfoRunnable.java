/*
 * Shows item details without metadata. It closes dialog 3, resets loading and track state, fills
 * in title and description, clears year, artist, album and extra, and opens dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoRunnable implements Runnable
{
    final Audio141161 player;
    final AudioItem item;

    TrackInfoRunnable(Audio141161 player, AudioItem audioitem)
    {
        this.player = player;
        item = audioitem;
    }

    @Override
    public final void run()
    {
        player.removeDialog(3);

        Audio141161.resetLoading(player);
        Audio141161.resetTrackInfo(player);

        // Get track information
        player.itemName = item.getTitle();
        // These are cleared each time, so the details never show the previous track's metadata.
        player.mediaYear = "";
        player.mediaArtist = "";
        player.mediaAlbum = "";
        player.mediaExtra = "";

        // Set the description
        player.itemPath = item.getDescription();

        // Make details visible and show the dialog
        Audio141161.refreshTrackInfo(player);
        // Set before showDialog; the click and cancel listeners clear it again.
        player.dialogShowing = true;
        player.showDialog(2);
    }
}
