package com.mivorio.dev540689.app603002;

final class TrackMetadataCallback
    implements MetadataListener
{

    TrackMetadataCallback(Audio141176 audio141176, AudioItem audioitem)
    {
        activity = audio141176;
        item = audioitem;
    }

    /**
     * Replaces the loading dialog with the details dialog for the item.
     */
    public final void onMetadataLoaded(MediaInfo trackmetadata)
    {
        activity.removeDialog(3);
        Audio141176.access$5000(activity);
        activity.itemTitle = item.getTitle();
        // Without metadata the artist, album and year are set to empty strings so the dialog never
        // shows a previous track's values.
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
        // Genre is always cleared since metadata supplies none here.
        activity.metaGenre = "";
        activity.itemPath = item.getUri();
        Audio141176.access$4600(activity);
        activity.dialogShowing = true;
        Audio141176.access$5300(activity);
        activity.showDialog(2);
    }

    final Audio141176 activity;
    final AudioItem item;
}
