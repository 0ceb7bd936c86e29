/*
 * Once metadata for the item has loaded, closes dialog 3 and resets loading state. It then copies
 * the item's title and description, plus year, artist and album from the metadata, into the player
 * and opens dialog 2.
 */
package com.mivorio.dev540689.app603002;

/**
 * Handler for loaded track metadata
 */
final class TrackInfoHandler implements MetadataListener
{
    final Audio141161 player;
    final AudioItem item;

    TrackInfoHandler(Audio141161 player, AudioItem audioitem)
    {
        this.player = player;
        item = audioitem;
    }

    @Override
    public final void onMetadataLoaded(MediaInfo mediainfo)
    {
        player.removeDialog(3);

        Audio141161.resetLoading(player);

        // Get track information
        player.itemName = item.getTitle();
        // A null result leaves year, artist and album empty instead of keeping the values from an
        // earlier track.
        if (mediainfo != null)
        {
            player.mediaYear = mediainfo.getYear();
            player.mediaArtist = mediainfo.getArtist();
            player.mediaAlbum = mediainfo.getAlbum();
        }
        else
        {
            player.mediaYear = "";
            player.mediaArtist = "";
            player.mediaAlbum = "";
        }
        player.mediaExtra = "";

        // Save the description
        player.itemPath = item.getDescription();

        // Show the details
        Audio141161.refreshTrackInfo(player);
        player.dialogShowing = true;
        // Here resetTrackInfo follows refreshTrackInfo and comes before showDialog;
        // TrackInfoRunnable resets before refreshing.
        Audio141161.resetTrackInfo(player);
        player.showDialog(2);
    }
}
