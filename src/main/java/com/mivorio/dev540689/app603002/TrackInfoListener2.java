/*
 * Receives loaded metadata for an item, fills Audio141180's track-info fields from it, and then
 * shows dialog 2 with the scroll reset to the top.
 */
package com.mivorio.dev540689.app603002;

final class TrackInfoListener2 implements MetadataListener {

   final Audio141180 audio;
   final AudioItem item;

   TrackInfoListener2(Audio141180 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public final void onMetadataLoaded(MediaInfo metadata) {
      audio.removeDialog(3);
      audio.pendingTrackInfoItem = null;
      audio.trackInfoTitle = item.getTitle();
      // A null result still opens the dialog, with artist, album and year left blank; shoutcast is
      // always blank here.
      if (metadata != null) {
         audio.trackInfoArtist = metadata.getArtist();
         audio.trackInfoAlbum = metadata.getAlbum();
         audio.trackInfoYear = metadata.getYear();
      } else {
         audio.trackInfoArtist = "";
         audio.trackInfoAlbum = "";
         audio.trackInfoYear = "";
      }
      audio.trackInfoShoutcast = "";
      audio.trackInfoPath = item.getDescription();
      audio.trackInfoScrollY = 0;
      audio.showingTrackInfo = true;
      // The task is cleared before the dialog shows, so CancelTaskListener3 has nothing left to
      // cancel.
      audio.trackInfoTask = null;
      audio.showDialog(2);
   }
}
