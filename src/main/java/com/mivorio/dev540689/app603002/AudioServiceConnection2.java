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
        // The binder is cast to ServiceBinder, so binding any other service here throws
        // ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.audioServiceBound = true;
        activity.updatePlaybackUi();
        Audio141156.refreshPlaybackUi();
        if (activity.audioService.getState() == PlayerState.Paused) {
            Audio141156.resumeFromPause(activity);
        }
        if (!(activity.playlist == null || activity.audioService == null)) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // An empty or missing service playlist is replaced with this one.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.refreshQueue();
                activity.audioService.setRingtoneType(Audio141156.currentRingtoneType());
            } else if (activity.playlist.sameSourceAs(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.refreshQueue();
                activity.audioService.setRingtoneType(Audio141156.currentRingtoneType());
                Audio141156.currentRingtoneType();
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            Audio141156.currentRingtoneType();
            // Saved list position and track info are restored only when a reload was requested.
            if (activity.needsReload) {
                Audio141156.restoreListPosition(activity);
                Audio141156.restoreTrackInfo(activity);
            }
        }
        // Runs on every connect, whatever the playlist checks decided.
        Audio141156.finishConnect(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.audioServiceBound = false;
    }
}
