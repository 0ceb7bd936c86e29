/*
 * Binds the audio activity to the playback service. On connect it stores the service, refreshes
 * the player views and reconciles playlists; on disconnect it only clears the bound flag. If the
 * service holds no playlist, the activity's playlist is pushed to it. If the service holds the
 * same playlist, the activity adopts the service's instance and points its list adapter at it. A
 * pending auto-start then plays track 0 once.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {
    final Audio141182 activity;

    AudioServiceConnection3(Audio141182 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder is cast to ServiceBinder, so this connection only works with services that
        // return that binder type.
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.audioServiceBound = true;
        this.activity.updatePlayerViews();

        // If the service is paused, the time starts blinking right after binding.
        if (this.activity.audioService.getPlayerState() == PlayerState.Paused) {
            this.activity.pauseProgressDisplay();
        }

        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setTraceEnabled(Audio141182.autoSkipEnabled);
            } else if (this.activity.playlist.isSamePlaylist(servicePlaylist)) {
                this.activity.playlist = servicePlaylist;
                this.activity.audioService.applyPlaylist();
                this.activity.audioService.setTraceEnabled(Audio141182.autoSkipEnabled);
                PlaylistAdapter listAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.setPlaylist(servicePlaylist);
                }
            }
            if (this.activity.pendingAutoStart) {
                this.activity.playTrackAt(0);
                // Cleared after playing, so a later reconnect does not restart playback from the
                // first track.
                this.activity.pendingAutoStart = false;
            }
        }
        this.activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.audioServiceBound = false;
    }
}
