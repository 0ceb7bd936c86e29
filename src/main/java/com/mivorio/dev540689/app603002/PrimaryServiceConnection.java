/*
 * On connect it stores the playback service, sets bound, refreshes the controls and pauses the
 * progress display if the player is paused. It then reconciles playlists: a null or empty service
 * playlist is replaced by the host's, a matching one is adopted by the host and its adapter, and a
 * different non-empty one is left alone. Finally it plays track 0 if a resume is pending and
 * updates the mode indicators.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryServiceConnection implements ServiceConnection {
    final Audio141187 host;

    PrimaryServiceConnection(final Audio141187 host) {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, 
                                         final IBinder binder) {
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
                host.service.setPlaylist(host.playlist);
                host.service.applyPlaylist();
                host.service.setTraceEnabled(Audio141187.autoSkipEnabled);
            } else {
                // A different, non-empty service playlist is kept, and neither applyPlaylist nor
                // setTraceEnabled is called.
                if (host.playlist.isSamePlaylist(playlistCopy)) {
                    // After this the host and the service share the same Playlist object, and the
                    // adapter is pointed at it below.
                    host.playlist = playlistCopy;
                    host.service.applyPlaylist();
                    host.service.setTraceEnabled(Audio141187.autoSkipEnabled);
                    // Signal the list to refresh
                    final PlaylistAdapter adapter =
                        (PlaylistAdapter) host.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlistCopy);
                    }
                }
            }

            // A pending resume is handled only when the host has a playlist. It is cleared after
            // starting track 0 so a later reconnect does not restart playback.
            if (host.resumePending) {
                host.playTrackAt(0);
                host.resumePending = false;
            }
        }
        host.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        // The service reference is kept; only the bound flag records the loss.
        host.bound = false;
    }
}
