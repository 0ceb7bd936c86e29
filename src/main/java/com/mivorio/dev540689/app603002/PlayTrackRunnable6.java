/*
 * Shows loaded track info for an item: it removes dialog 3, stores the info on Audio141180, resets
 * the info scroll to the top, raises showingTrackInfo, shows dialog 2 and records the item's URI
 * in lastBadHtml.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackRunnable6 implements Runnable {

   final Audio141180 audio;
   final AudioItem item;
   final PlaybackResult trackInfo;

   PlayTrackRunnable6(Audio141180 audio, AudioItem item, PlaybackResult trackInfo) {
      this.audio = audio;
      this.item = item;
      this.trackInfo = trackInfo;
   }

   @Override
   public final void run() {
      audio.removeDialog(3);
      audio.setTrackInfo(item, trackInfo);
      audio.trackInfoScrollY = 0;
      audio.showingTrackInfo = true;
      audio.showDialog(2);
      audio.lastBadHtml = item.getUri();
   }
}
