/*
 * Handles the playlist manager service's broadcasts for the list activity. A loaded or expanded
 * playlist is taken from the manager's static current-playlist slot, gets the repeat and shuffle
 * modes stored in preferences, is matched to the audio service's current track and is shown in the
 * list. A failed load falls back to expandPlaylist. Whether the service should also take the new
 * list is decided before activity.playlist is replaced, so the service's list is compared with the
 * old local one.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141157$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * Owning activity; its playlist, service reference, views and helper methods are used
     * directly.
     */
    final Audio141157 activity;

    public Audio141157$PlaylistManagerReceiver(Audio141157 activity) {
        this.activity = activity;
    }

    /**
     * LOADED and EXPANDED both adopt the manager's playlist and apply the saved repeat and shuffle
     * modes; only LOADED saves it again and restarts the pause timer.
     */
    public void onReceive(Context context, Intent intent) {
        String s = intent.getAction();
        // Stays false unless the service exists, so the setPlaylist calls at the end never reach a
        // null audioService.
        boolean updateService = false;
        if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s)) {
            // The service takes the new list only when it holds none, or holds the same playlist
            // as this activity.
            if (this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
                updateService = true;
            } else {
                updateService = false;
            }
            // The modes are read from preferences before the swap, so the saved user choices
            // replace whatever modes the loaded list carried.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getShuffleMode();
            Playlist playlist = Audio141157_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                // syncServicePlaylist moves the service's current track into the new list before
                // the adapter is switched to it.
                activity.syncServicePlaylist(activity.playlist);
                activity.updateListAdapter(activity.getListView());
                activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // Saving right after a load rewrites the file with the modes just applied.
                activity.savePlaylist();
                if (updateService) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }

                activity.updatePlaybackUi();
                // A service paused on this list restarts the controls timer, as a Paused state
                // broadcast would.
                if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getPlayerState() == PlayerState.Paused) {
                    if (activity.controlsTimer != null) {
                        activity.controlsTimer.start();
                    }
                }
            }

        } else {
            // If no saved playlist could be loaded, the activity rebuilds it by expanding.
            if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s)) {
                activity.expandPlaylist();
            } else if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s)) {
                ;
            } else if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s)) {
                // Same test as for LOADED. updateService stays false otherwise, so the service
                // keeps whatever it is playing.
                if (activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
                    updateService = true;
                }

                // Unlike LOADED, no save, playback refresh or timer restart follows;
                // expandPlaylist already asked the manager to save after expanding.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playOrder = activity.getShuffleMode();
                Playlist playlist = Audio141157_PlaylistManager.getCurrentPlaylist();
                if (playlist != null) {
                    activity.playlist = playlist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playOrder);
                    activity.syncServicePlaylist(activity.playlist);
                    activity.updateListAdapter(activity.getListView());
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    if (updateService) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.applyPlaylist();
                    }
                }
            }

        }
    }
}
