/*
 * Connects Audio141159 to the bound audio service. On connect it stores the service, sets isBound,
 * refreshes playback and starts the controls timer if playback is paused. It then hands off
 * playlists: an empty service gets the screen's list, while an equal one replaces it. If
 * needsRefresh is set, track 0 is played, and finally the shuffle and repeat indicators are
 * redrawn. Disconnect only clears isBound.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionVariant implements ServiceConnection {

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // A binder that is not a ServiceBinder makes this cast throw ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.isBound = true;

        activity.refreshPlayback();
        // Only Paused starts the timer; Playing, Stopped or Preparing leave it as it is.
        if (activity.audioService.getPlayerState() == PlayerState.Paused) {
            activity.controlsTimer.start();
        }

        if (activity.playlist != null && activity.audioService != null) {
            final Playlist servicePlaylist = activity.audioService.getPlaylist();
            // Null or empty means the service has nothing queued, so this screen's list is pushed
            // and applied. A different non-empty list is not touched.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.applyPlaylist();
                activity.audioService.setTraceEnabled(Audio141159.sLoggingEnabled);
            } else {
                // If it is the same playlist, the service's playlist replaces this screen's list and the
                // adapter's data.
                if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                    activity.playlist = servicePlaylist;
                    activity.audioService.applyPlaylist();
                    activity.audioService.setTraceEnabled(Audio141159.sLoggingEnabled);
                    final PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            }

            // Placed after the handoff so track 0 comes from the list the service now holds.
            // Clearing the flag keeps a later reconnect from restarting.
            if (activity.needsRefresh) {
                activity.playTrackAt(0);
                activity.needsRefresh = false;
            }
        }

        // Redrawn last so the indicators match the modes read through the connected service.
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        activity.isBound = false;
    }

    PlayerServiceConnectionVariant(final Audio141159 context) {
        activity = context;
    }

    final Audio141159 activity;
}
