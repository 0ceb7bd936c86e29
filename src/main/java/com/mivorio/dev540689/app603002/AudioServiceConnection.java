package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection implements ServiceConnection {
    final Audio141153 audio;

    AudioServiceConnection(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder must be a ServiceBinder; another binder type throws ClassCastException.
        this.audio.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        this.audio.audioServiceBound = true;
        this.audio.onAudioServiceConnected();
        Audio141153 audio = this.audio;
        if (this.audio.audioService.getPlayerState() == PlayerState.Paused) {
            Audio141153.startTimeBlinking(this.audio);
        }
        if (!(this.audio.playlist == null || this.audio.audioService == null)) {
            Playlist servicePlaylist = this.audio.audioService.getPlaylist();
            // A null or empty service playlist receives the screen's list, and tracing follows the
            // static verboseLogging.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                this.audio.audioService.setPlaylist(this.audio.playlist);
                this.audio.audioService.applyPlaylist();
                AudioService service = this.audio.audioService;
                audio = this.audio;
                service.setTraceEnabled(Audio141153.verboseLogging);
            } else if (this.audio.playlist.isSamePlaylist(servicePlaylist)) {
                this.audio.playlist = servicePlaylist;
                this.audio.audioService.applyPlaylist();
                AudioService service = this.audio.audioService;
                audio = this.audio;
                service.setTraceEnabled(Audio141153.verboseLogging);
                Audio141153 audio2 = this.audio;
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.audio.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            audio = this.audio;
            // Reached only when a playlist exists, so without one the pending action waits for a
            // later connect.
            if (this.audio.hasPendingAction) {
                Audio141153.playFirstTrack(this.audio);
                Audio141153.clearNeedsRestore(this.audio);
            }
        }
        Audio141153.refreshModeIndicators(this.audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.audio.audioServiceBound = false;
    }
}
