/*
 * Connects Audio141157 to the bound audio service. On connect it stores the service, marks it
 * bound, refreshes the playback UI and starts the controls timer when the player is paused. It
 * then reconciles playlists: an empty service receives this screen's list, while a matching one is
 * adopted by the screen. A pending needsRefresh starts track 0, and the shuffle and repeat
 * indicators are redrawn last. Disconnect only clears the bound flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection3 implements ServiceConnection {

    @Override
  public final void onServiceConnected( final ComponentName name, final IBinder service ) {
      // The binder must be a ServiceBinder, or the cast throws ClassCastException.
      activity.audioService = (AudioService)((ServiceBinder)service).getService();
      activity.serviceBound = true;

      activity.updatePlaybackUi();
      // The timer starts only in the Paused state; other states leave it alone.
      if (activity.audioService.getPlayerState() == PlayerState.Paused) {
          activity.controlsTimer.start(); }

      if (activity.playlist != null && activity.audioService != null) {
          final Playlist servicePlaylist = activity.audioService.getPlaylist();
          // A null or empty service playlist takes this screen's list. A different non-empty list
          // is left playing, and the screen keeps its own.
          if (servicePlaylist == null || servicePlaylist.size() == 0) {
              activity.audioService.setPlaylist(activity.playlist);
              activity.audioService.applyPlaylist();
              activity.audioService.setTraceEnabled(Audio141157.sLoggingEnabled);
          } else {
              // If it is the same playlist, the service's list wins and replaces this screen's list and
              // the adapter's data.
              if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                  activity.playlist = servicePlaylist;
                  activity.audioService.applyPlaylist();
                  activity.audioService.setTraceEnabled(Audio141157.sLoggingEnabled);
                  final PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
                  if (adapter != null) {
                      adapter.setPlaylist(servicePlaylist); }
              }
          }

          // Runs after the handoff, so playTrackAt(0) works on the list the service now holds. The
          // flag is cleared so a later connect does not start over.
          if (activity.needsRefresh) {
              activity.playTrackAt(0);
              activity.needsRefresh = false;
          }
      }

      // Read back after the service is set, so the indicators show its shuffle and repeat modes.
      activity.updateShuffleIndicator(activity.getShuffleMode());
      activity.updateRepeatIndicator(activity.getRepeatMode());
  }

    @Override
  public final void onServiceDisconnected( final ComponentName name ) {
      activity.serviceBound = false;
  }

    PlayerServiceConnection3( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
