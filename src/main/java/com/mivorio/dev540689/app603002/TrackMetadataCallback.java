/*
 * When metadata loading ends, closes dialog 3, fills the activity's detail fields from the item
 * and the loaded MediaInfo, and shows dialog 2. A null MediaInfo leaves artist, album and year as
 * empty strings.
 */
package com.mivorio.dev540689.app603002;

final class TrackMetadataCallback
    implements MetadataListener
{

    TrackMetadataCallback(Audio141176 audio141176, AudioItem audioitem)
    {
        activity = audio141176;
        item = audioitem;
    }

    public final void onMetadataLoaded(MediaInfo trackmetadata)
    {
        activity.removeDialog(3);
        activity.pendingTrackInfoItem = null;
        activity.itemTitle = item.getTitle();
        if(trackmetadata != null)
        {
            activity.metaArtist = trackmetadata.getArtist();
            activity.metaAlbum = trackmetadata.getAlbum();
            activity.metaYear = trackmetadata.getYear();
        } else
        {
            activity.metaArtist = "";
            activity.metaAlbum = "";
            activity.metaYear = "";
        }
        // Genre is always cleared, because only artist, album and year are read from MediaInfo.
        activity.metaGenre = "";
        activity.itemPath = item.getDescription();
        activity.scrollY = 0;
        activity.dialogShowing = true;
        // loadTask is cleared before showDialog, so a cancel listener that runs later finds no
        // task to stop.
        activity.loadTask = null;
        activity.showDialog(2);
    }

    final Audio141176 activity;
    final AudioItem item;
}
