/*
 * Turns a metadata result for its item into the track info dialog. It removes dialog 3, clears
 * pendingItem, fills the title, tag fields and description, resets the scroll, clears fetchTask
 * and shows dialog 2.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoCallback2 implements MetadataListener {

    @Override
  public final void onMetadataLoaded( final MediaInfo metadata ) {
      activity.removeDialog(3);
      activity.pendingItem = null;
      activity.trackInfoTitle = item.getTitle();

      // A null metadata result leaves the title and description from the item and blank tag fields.
      if (metadata != null) {
          activity.trackInfoArtist = metadata.getArtist();
          activity.trackInfoAlbum = metadata.getAlbum();
          activity.trackInfoYear = metadata.getYear();
      } else {
          activity.trackInfoArtist = "";
          activity.trackInfoAlbum = "";
          activity.trackInfoYear = "";
      }

      // Shoutcast is blank whether or not metadata arrived.
      activity.trackInfoShoutcast = "";
      activity.trackInfoUrl = item.getDescription();
      activity.trackInfoScrollY = 0;
      activity.showingTrackInfo = true;
      // Cleared before showDialog(2), so a later cancel through DialogCancelTaskListener finds no
      // task and does nothing.
      activity.fetchTask = null;
      activity.showDialog(2);
  }

    TrackInfoCallback2( final Audio141157 context, final AudioItem audio ) {
      activity = context;
      item = audio;
  }

    final Audio141157 activity;
    final AudioItem item;
}
