/*
 * Connects Audio140948 to its playback service. On connect it stores the service, updates the
 * controls and mirrors a paused state. It then reconciles the activity's playlist with the
 * service's, starts any pending auto-play and launches the cache refresh. On disconnect only the
 * bound flag changes.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection implements ServiceConnection {
    final Audio140948 activity;

    PlaybackServiceConnection(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.activity.playbackService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.playbackServiceBound = true;
        this.activity.updatePlayControls();
        Audio140948 audio = this.activity;
        // A paused service is reflected in the controls through onPlayControlPause.
        if (this.activity.playbackService.getPlayerState() == PlayerState.Paused) {
            this.activity.onPlayControlPause();
        }
        if (!(this.activity.playlist == null || this.activity.playbackService == null)) {
            Playlist p = this.activity.playbackService.getPlaylist();
            // An empty or missing service playlist is replaced by the activity's. A matching one
            // replaces the activity's own reference and the adapter's, so both use the service's
            // instance. A different, non-empty playlist is left untouched.
            if (p == null || p.size() == 0) {
                this.activity.playbackService.setPlaylist(this.activity.playlist);
                this.activity.playbackService.applyPlaylist();
                this.activity.playbackService.setTraceEnabled(Audio140948.sEnabled);
            } else if (this.activity.playlist.isSamePlaylist(p)) {
                this.activity.playlist = p;
                this.activity.playbackService.applyPlaylist();
                this.activity.playbackService.setTraceEnabled(Audio140948.sEnabled);
                PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(p);
                }
            }
            // Auto-play only happens inside this block, so it needs a playlist. It starts at index
            // 0, and the pending flag is cleared after playTrack.
            if (this.activity.autoPlayPending) {
                this.activity.playTrack(0);
                this.activity.clearAutoPlay();
            }
        }
        // Runs on every connect, even when the activity has no playlist.
        this.activity.startCacheRefresh();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag changes; playbackService still holds the last service reference.
        this.activity.playbackServiceBound = false;
    }
}
