/*
 * Handles the player service binding. On connect, it stores the service, refreshes the UI, and
 * reconciles playlists: an empty service playlist receives the activity's playlist, and a matching
 * one replaces the activity's copy. On disconnect, it clears serviceConnected.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection2 implements ServiceConnection
{
    final Audio141151 audio;
    PlayerServiceConnection2(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Assumes the binder is a ServiceBinder; any other binder type throws ClassCastException.
        audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        audio.serviceConnected = true;
        audio.refreshPlaybackUi();
        // A player that is still paused from earlier gets its track selected in the list.
        if(audio.audioService.getPlayerState() == PlayerState.Paused)
            audio.selectStoppedPlaybackTrack();
        if(audio.playlist != null && audio.audioService != null)
        {
            Playlist playlist = audio.audioService.getPlaylist();
            // A null or empty service playlist takes the activity's playlist, which is then
            // applied with tracing set from the static flag.
            if(playlist == null || playlist.size() == 0)
            {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.applyPlaylist();
                audio.audioService.setTraceEnabled(Audio141151.sActionBarHelperEnabled);
            } else
            if(audio.playlist.isSamePlaylist(playlist))
            {
                audio.playlist = playlist;
                audio.audioService.applyPlaylist();
                audio.audioService.setTraceEnabled(Audio141151.sActionBarHelperEnabled);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // A pending sync starts track 0 and scrolls the list to it.
            if(audio.pendingSelectionSync)
            {
                audio.playTrack(0);
                audio.scrollListToCurrentTrackIfNeeded();
            }
        }
        // Runs even when no playlist was reconciled.
        audio.selectListItemIfReady();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.serviceConnected = false;
    }
}
