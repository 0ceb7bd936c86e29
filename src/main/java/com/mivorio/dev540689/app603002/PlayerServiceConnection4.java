/*
 * Handles the binding to the audio service. On connect it stores the service, marks the activity
 * bound and refreshes playback. It then reconciles the activity's playlist with the one held by
 * the service, and finally updates the shuffle and repeat indicators. On disconnect it only clears
 * isBound and leaves audioService set.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4 implements ServiceConnection {
    PlayerServiceConnection4(Audio141160 a) {
        this.audio = a;
    }

    @Override
    public final void onServiceConnected(ComponentName n, IBinder s) {
        this.audio.audioService = (AudioService)((ServiceBinder)s).getService();
        this.audio.isBound = true;
        this.audio.refreshPlayback();
        // A paused player starts the controls timer at once.
        if (this.audio.audioService.getPlayerState() == PlayerState.Paused) {
            this.audio.controlsTimer.start();
        }
        if (this.audio.playlist != null && this.audio.audioService != null) {
            Playlist p = this.audio.audioService.getPlaylist();
            // A missing or empty service playlist is replaced with the activity's own. A matching
            // one is adopted by the activity and its adapter instead, so that both share the
            // service's object.
            if (p == null || p.size() == 0x0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.applyPlaylist();
                this.audio.audioService.setTraceEnabled(Audio141160.sLoggingEnabled);
            } else if (this.audio.playlist.isSamePlaylist(p)) {
                this.audio.playlist = p;
                this.audio.audioService.applyPlaylist();
                this.audio.audioService.setTraceEnabled(Audio141160.sLoggingEnabled);
                PlaylistAdapter a = (PlaylistAdapter)this.audio.getListAdapter();
                if (a != null) {
                    a.setPlaylist(p);
                }
            }
            // A pending refresh plays the first track only once the service is known.
            if (this.audio.needsRefresh) {
                this.audio.playTrackAt(0);
                this.audio.needsRefresh = false;
            }
        }
        // The indicators are updated even when the activity has no playlist.
        this.audio.updateShuffleIndicator(this.audio.getShuffleMode());
        this.audio.updateRepeatIndicator(this.audio.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName n) {
        this.audio.isBound = false;
    }

    final Audio141160 audio;
}
