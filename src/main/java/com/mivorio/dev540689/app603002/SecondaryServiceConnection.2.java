package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds an Audio141188 screen to the playback service and reconciles its playlist with the
 * service.
 */
final class SecondaryServiceConnection implements ServiceConnection {
    final Audio141188 host;

    SecondaryServiceConnection(final Audio141188 host) {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, 
                                         final IBinder binder) {
        host.service = (AudioService) ((ServiceBinder) binder).getService();
        host.bound = true;
        host.refreshControls();
        Audio141188.access$4000();
        if (host.service.getPlayerState() == PlayerState.Paused) {
            Audio141188.access$6800(host);
        }

        if (host.playlist != null && host.service != null) {
            final Playlist playlistCopy = host.service.getPlaylist();
            // If there is no service playlist yet just send our playlist across
            if (playlistCopy == null || playlistCopy.size() == 0) {
                host.service.setPlaylist(host.playlist);
                host.service.applyPlaylist();
                host.service.setTraceEnabled(Audio141188.access$4800());
            } else {
                // Matching lists make the screen adopt the service's instance; a list that does
                // not match stays as it is.
                if (host.playlist.isSamePlaylist(playlistCopy)) {
                    host.playlist = playlistCopy;
                    host.service.applyPlaylist();
                    host.service.setTraceEnabled(Audio141188.access$4800());
                    Audio141188.access$4800();
                    // Signal the list to refresh
                    final PlaylistAdapter adapter =
                        (PlaylistAdapter) host.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(playlistCopy);
                    }
                }
            }
            Audio141188.access$4800();

            // A pending resume runs only after the playlist has been reconciled.
            if (host.resumePending) {
                Audio141188.access$7600(host);
                Audio141188.access$7700(host);
            }
        }
        Audio141188.access$7100(host);
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        host.bound = false;
    }
}
