/*
 * Binds the playback service to the Audio141154 screen and reconciles the two playlists when the
 * connection is made. On connect the service and bound flag are stored and the screen's connect
 * hook runs. Then a paused player starts the progress timer, the playlists are merged, a pending
 * play request is honoured and the shuffle and repeat indicators are redrawn. Disconnect only
 * clears the bound flag and keeps the service reference.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceAltConnection implements ServiceConnection {
    final Audio141154 audio;

    AudioServiceAltConnection(Audio141154 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a ServiceBinder; any other type throws ClassCastException here.
        this.audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        this.audio.audioServiceBound = true;
        this.audio.onAudioServiceConnected();
        Audio141154 audio = this.audio;
        if (this.audio.audioService.getPlayerState() == PlayerState.Paused) {
            this.audio.progressTimer.start();
        }
        if (!(this.audio.playlist == null || this.audio.audioService == null)) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A missing or empty service playlist takes the screen's list, then the trace flag
            // follows the static sEnabled.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.applyPlaylist();
                AudioService service = this.audio.audioService;
                audio = this.audio;
                service.setTraceEnabled(Audio141154.sEnabled);
            } else if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                this.audio.playlist = servicePlaylist;
                this.audio.audioService.applyPlaylist();
                AudioService service = this.audio.audioService;
                audio = this.audio;
                service.setTraceEnabled(Audio141154.sEnabled);
                Audio141154 audio2 = this.audio;
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            audio = this.audio;
            // The pending play runs only inside this block, so without a playlist the flag stays
            // set for a later connect. It starts at index 0.
            if (this.audio.hasPendingAction) {
                this.audio.playTrack(0);
                this.audio.hasPendingAction = false;
            }
        }
        this.audio.updateShuffleIndicator(this.audio.getShuffleMode());
        this.audio.updateRepeatIndicator(this.audio.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.audio.audioServiceBound = false;
    }
}
