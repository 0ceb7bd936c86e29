/*
 * Fills Audio141180's track-info fields from the item alone and opens dialog 2 with no metadata
 * lookup.
 */
package com.mivorio.dev540689.app603002;

/**
 * Shows track info with only title and description, clearing the loader and task first.
 */
final class ShowTrackInfoRunnable2 implements Runnable {

   final Audio141180 audio;
   final AudioItem item;

   ShowTrackInfoRunnable2(Audio141180 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public final void run() {
      // Dialog 3 goes before dialog 2 is shown; clearing the task means CancelTaskListener3 finds
      // nothing to cancel afterwards.
      audio.removeDialog(3);
      audio.pendingTrackInfoItem = null;
      audio.trackInfoTask = null;
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";
      audio.trackInfoShoutcast = "";
      audio.trackInfoPath = item.getDescription();
      // A scroll of 0 makes ScrollToPositionRunnable4 open the info at the top.
      audio.trackInfoScrollY = 0;
      audio.showingTrackInfo = true;
      audio.showDialog(2);
   }
}
