package com.mivorio.dev540689.app603002;

final class TrackInfoRunnable2
    implements Runnable
{

    TrackInfoRunnable2(Audio141176 audio141176, AudioItem audioitem)
    {
        activity = audio141176;
        item = audioitem;
    }

    /**
     * Fallback that shows the details dialog with title and path only, clearing all metadata
     * fields.
     */
    public final void run()
    {
        activity.removeDialog(3);
        Audio141176.access$5000(activity);
        Audio141176.access$5300(activity);
        activity.itemTitle = item.getTitle();
        activity.metaArtist = "";
        activity.metaAlbum = "";
        activity.metaYear = "";
        activity.metaGenre = "";
        activity.itemPath = item.getUri();
        Audio141176.access$4600(activity);
        activity.dialogShowing = true;
        activity.showDialog(2);
    }

    final Audio141176 activity;
    final AudioItem item;
}
