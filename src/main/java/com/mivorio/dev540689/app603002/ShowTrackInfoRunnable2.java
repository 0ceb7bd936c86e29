package com.mivorio.dev540689.app603002;

/**
 * Shows track info with only title and path, clearing the loader and task first.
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
      audio.removeDialog(3);
      audio.releaseTrackInfoLoader();
      audio.clearTrackInfoTask();
      audio.trackInfoTitle = item.getTitle();
      audio.trackInfoArtist = "";
      audio.trackInfoAlbum = "";
      audio.trackInfoYear = "";
      audio.trackInfoShoutcast = "";
      audio.trackInfoPath = item.getUri();
      audio.prepareTrackInfoDialog();
      audio.showingTrackInfo = true;
      audio.showDialog(2);
   }
}
