/*
 * Forwards a successful track-info load for its item to Audio141180.onTrackInfoLoaded, and on
 * failure records the URL only for response codes -3 and -1.
 */
package com.mivorio.dev540689.app603002;

final class TrackLoadListener implements PlaybackListener {

   final Audio141180 audio;
   final AudioItem item;

   TrackLoadListener(Audio141180 audio, AudioItem item) {
      this.audio = audio;
      this.item = item;
   }

   @Override
   public final void onResult(PlaybackResult trackInfo) {
      audio.onTrackInfoLoaded(item, trackInfo);
   }

   @Override
   public final void onError(String url, int responseCode) {
      String err = "onError: " + responseCode + " for: " + url;
      // Any other response code leaves Audio141180 untouched.
      switch (responseCode) {
         case -3:
         case -1:
            audio.lastBadHtml = url;
            break;
      }
   }
}
