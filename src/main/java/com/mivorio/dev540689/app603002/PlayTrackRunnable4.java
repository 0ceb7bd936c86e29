/*
 * Swaps dialog 3 for dialog 2 showing the given track's info. It stores the track and result,
 * resets the scroll to the top, raises showingTrackInfo and records the track's URI in
 * lastBadHtml.
 */
package com.mivorio.dev540689.app603002;

final class PlayTrackRunnable4 implements Runnable {

    @Override
  public final void run() {
      activity.removeDialog(3);
      activity.setTrackInfo(track, info);
      // Reset before showDialog(2) so ScrollToPositionRunnable2 scrolls the new dialog to the top.
      activity.trackInfoScrollY = 0;
      activity.showingTrackInfo = true;
      activity.showDialog(2);
      activity.lastBadHtml = track.getUri();
  }

    PlayTrackRunnable4( final Audio141157 context, final AudioItem audio, final PlaybackResult playbackInfo ) {
      activity = context;
      track = audio;
      info = playbackInfo;
  }

    final Audio141157 activity;
    final AudioItem track;
    final PlaybackResult info;
}
