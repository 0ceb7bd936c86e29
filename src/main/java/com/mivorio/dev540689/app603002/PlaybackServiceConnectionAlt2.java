/*
 * Wires Audio141181 to the playback service when the bind completes. On connect it stores the
 * service, refreshes the seek bar and shows the paused state if needed. An empty service is given
 * Audio141181's playlist; if the service already holds the same playlist, that copy replaces
 * Audio141181's and goes to the list adapter. A pending list sync starts track 0 and scrolls to
 * it, and onAudioServiceReady always runs last on connect. Disconnect just clears serviceBound.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionAlt2 implements ServiceConnection {

   final Audio141181 audio;

   PlaybackServiceConnectionAlt2(Audio141181 audio) {
      this.audio = audio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      audio.audioService = (AudioService) ((ServiceBinder) service).getService();
      audio.serviceBound = true;
      audio.refreshSeekBar();
      if (audio.audioService.getPlayerState() == PlayerState.Paused) {
         audio.showPausedState();
      }
      if (audio.playlist != null && audio.audioService != null) {
         Playlist servicePlaylist = audio.audioService.getPlaylist();
         if (servicePlaylist == null || servicePlaylist.size() == 0) {
            audio.audioService.setPlaylist(audio.playlist);
            audio.audioService.applyPlaylist();
            // The trace setting is read from Audio141181.getPlaybackTag() on each call, not from a
            // stored field.
            audio.audioService.setTraceEnabled(Audio141181.getPlaybackTag());
         } else {
            // adopt the playlist the service is already holding
            if (audio.playlist.isSamePlaylist(servicePlaylist)) {
               audio.playlist = servicePlaylist;
               audio.audioService.applyPlaylist();
               audio.audioService.setTraceEnabled(Audio141181.getPlaybackTag());
               Audio141181.getPlaybackTag();
               PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
               if (adapter != null) {
                  adapter.setPlaylist(servicePlaylist);
               }
            }
         }
         Audio141181.getPlaybackTag();
         if (audio.pendingListSync) {
            // Starting track 0 is followed by scrolling the list to the current track.
            audio.playTrackAt(0);
            audio.scrollToCurrentTrack();
         }
      }
      audio.onAudioServiceReady();
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      audio.serviceBound = false;
   }
}
