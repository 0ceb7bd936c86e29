/*
 * Shows dialog 2 for an Audio141176 activity with only the item's title and description, after
 * dropping dialog 3 and the pending load state.
 */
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
     * Fallback that shows the details dialog with title and description only, clearing all metadata
     * fields.
     */
    public final void run()
    {
        activity.removeDialog(3);
        // With pendingTrackInfoItem and loadTask cleared, a later cancel through
        // CancelTaskListener2 finds no task and does nothing.
        activity.pendingTrackInfoItem = null;
        activity.loadTask = null;
        activity.itemTitle = item.getTitle();
        // The metadata fields get empty strings, not null, for the dialog to show.
        activity.metaArtist = "";
        activity.metaAlbum = "";
        activity.metaYear = "";
        activity.metaGenre = "";
        activity.itemPath = item.getDescription();
        // scrollY 0 makes a later ScrollRunnable3 run scroll the details to the top.
        activity.scrollY = 0;
        activity.dialogShowing = true;
        activity.showDialog(2);
    }

    final Audio141176 activity;
    final AudioItem item;
}
