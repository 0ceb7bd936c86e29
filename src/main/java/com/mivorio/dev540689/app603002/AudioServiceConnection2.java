/*
 * Binds the activity to the audio service. On connect it stores the service, refreshes playback
 * UI, reconciles playlists, plays a pending reload and syncs the shuffle and repeat indicators. On
 * disconnect it only clears the bound flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection2 implements ServiceConnection {
    final Audio141156 activity;

    AudioServiceConnection2(Audio141156 audio141156) {
        this.activity = audio141156;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioService, or these casts
        // throw.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updatePlaybackUi();
        if (activity.audioService.getPlayerState() == PlayerState.Paused) {
            activity.progressTimer.start();
        }
        // audioService was already dereferenced above, so in practice only a null activity
        // playlist skips this block, including the pending reload.
        if (!(activity.playlist == null || activity.audioService == null)) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A missing or empty service playlist takes the activity's. A matching one replaces
            // the activity's copy so both share the service's instance. A differing non-empty one
            // is left alone and nothing is applied.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.applyPlaylist();
                activity.audioService.setTraceEnabled(Audio141156.sEnabled);
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.applyPlaylist();
                activity.audioService.setTraceEnabled(Audio141156.sEnabled);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            // A pending reload starts the first track and is then cleared.
            if (activity.needsReload) {
                activity.playTrack(0);
                activity.needsReload = false;
            }
        }
        // Indicators refresh on every connect, whether or not any playlist work ran.
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceBound = false;
    }
}
