/*
 * Closes dialog 3, drops pendingItem and fetchTask, and fills the track info fields from the item,
 * with artist, album, year and shoutcast left blank. It then resets the scroll to the top and
 * shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

/**
 * Shows dialog 2 with only the title and description when no tags are available.
 */
final class ShowTrackInfoRunnable implements Runnable {

    @Override
  public final void run() {
      activity.removeDialog(3);
      // With fetchTask cleared, a later cancel through DialogCancelTaskListener finds no task and
      // does nothing.
      activity.pendingItem = null;
      activity.fetchTask = null;
      activity.trackInfoTitle = item.getTitle();
      activity.trackInfoArtist = "";
      activity.trackInfoAlbum = "";
      activity.trackInfoYear = "";
      activity.trackInfoShoutcast = "";
      activity.trackInfoUrl = item.getDescription();
      activity.trackInfoScrollY = 0;
      activity.showingTrackInfo = true;
      activity.showDialog(2);
  }

    ShowTrackInfoRunnable( final Audio141157 context, final AudioItem audio ) {
      activity = context;
      item = audio;
  }

    final Audio141157 activity;
    final AudioItem item;
}
