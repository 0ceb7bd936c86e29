/*
 * Completes the binding of an Audio141188 screen to AudioService by filling the host's service and
 * bound fields. On connection it refreshes the controls and reconciles the playlists: an empty
 * service takes the screen's playlist, and a service holding the same playlist lends its instance
 * to the screen. Only after that does it run a pending resume and update the mode indicators.
 * Disconnection clears bound only, so service keeps its last value.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds an Audio141188 screen to the playback service and reconciles its playlist with the
 * service.
 */
final class SecondaryPlaybackConnection implements ServiceConnection {
    final Audio141188 host;

    SecondaryPlaybackConnection(final Audio141188 host) {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, 
                                         final IBinder binder) {
        // The binder must be a ServiceBinder that holds an AudioService; any other binder throws
        // ClassCastException.
        host.service = (AudioService) ((ServiceBinder) binder).getService();
        host.bound = true;
        host.refreshControls();
        if (host.service.getPlayerState() == PlayerState.Paused) {
            host.pauseProgressDisplay();
        }

        if (host.playlist != null && host.service != null) {
            final Playlist playlistCopy = host.service.getPlaylist();
            // If there is no service playlist yet just send our playlist across
            if (playlistCopy == null || playlistCopy.size() == 0) {
                // The service is given the screen's list, applies it, and takes the screen's
                // static auto-skip flag as its trace setting.
                host.service.setPlaylist(host.playlist);
                host.service.applyPlaylist();
                host.service.setTraceEnabled(Audio141188.autoSkipEnabled);
            } else {
                // Matching lists make the screen adopt the service's instance; a list that does
                // not match stays as it is.
                if (host.playlist.isSamePlaylist(playlistCopy)) {
                    host.playlist = playlistCopy;
                    host.service.applyPlaylist();
                    host.service.setTraceEnabled(Audio141188.autoSkipEnabled);
                    // Signal the list to refresh
                    final PlaylistAdapter adapter =
                        (PlaylistAdapter) host.getListAdapter();
                    if (adapter != null) {
                        // Pointing the adapter at the service's instance makes the list show the
                        // object the service now plays from.
                        adapter.setPlaylist(playlistCopy);
                    }
                }
            }

            // A pending resume runs only after the playlist has been reconciled.
            if (host.resumePending) {
                // The resume always starts at the first track, not at a saved position, and the
                // flag is cleared afterwards.
                host.playTrackAt(0);
                host.resumePending = false;
            }
        }
        // This runs even when the host has no playlist.
        host.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        host.bound = false;
    }
}
