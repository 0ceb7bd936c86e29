/*
 * Installs the playlist manager's current playlist into an Audio141175 activity. A loaded or
 * expanded playlist replaces the activity's list, takes over the activity's repeat mode and play
 * order, is rebound to the list view and is pushed into the player service when that service has
 * no playlist or already plays this one. A failed load calls expandPlaylist instead.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlists from the manager: loaded and expanded playlists replace the activity's list,
 * and a failed load falls back to expanding.
 */
public class Audio141175$PlaylistManagerReceiver
extends BroadcastReceiver {
	final Audio141175 activity;
	
	public Audio141175$PlaylistManagerReceiver (Audio141175 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if ("com.mivorio.dev540689.app603002.Audio141175.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
        	// Merge only when the service has no playlist or already plays this one, so another
        	// playlist running in the service is not replaced.
        	boolean mergePlaylist = true;
        	
            // Example: no bound service gives false; a service whose playlist is null gives true;
            // a service on a different playlist gives false. The comparison uses the activity's
            // old playlist, before it is replaced below.
            if (this.activity.audioService == null
            || (this.activity.audioService.getPlaylist() != null
            && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)))
            {
                mergePlaylist = false;
            }
            
            // The stored modes are read before swapping lists and applied to the new one, so user
            // choices survive a reload.
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            // The playlist comes from the manager's static current playlist, not from the intent;
            // if it is null, the activity keeps its old list and nothing else runs.
            Playlist newPlaylist = Audio141175_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null)
            {
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.applyPlaylistToService(this.activity.playlist);
            	// Rebinding after the swap makes the list view show the new playlist's tracks.
            	this.activity.bindListView(this.activity.getListView());
                this.activity.updateModeIcons();
                // Only a loaded playlist is saved here; an expanded one is already saved by the
                // manager because the expand request asks for it.
                this.activity.savePlaylist();
                // mergePlaylist is true only when a service exists, so audioService is never null
                // in this branch.
                if (mergePlaylist)
                {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.applyPlaylist();
                }
            	
            	this.activity.updateSeekBar();
            	
                // When this playlist is paused, the elapsed time blinks again, as the service
                // receiver does for a Paused broadcast.
                if (this.activity.audioService != null
                && this.activity.isPlayingThisPlaylist()
                && this.activity.audioService.getPlayerState() == PlayerState.Paused)
                {
                    this.activity.startTimeBlink();
                }
            }
		}
		else if ("com.mivorio.dev540689.app603002.Audio141175.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
		{
			// Nothing is installed here; the list changes only when a later LOADED or EXPANDED
			// broadcast arrives.
			this.activity.expandPlaylist();
		}
		else if ("com.mivorio.dev540689.app603002.Audio141175.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
		{
        	// The same merge rule as for a loaded playlist, checked before the swap.
        	boolean mergePlaylist = true;
        	
            if (this.activity.audioService == null
            || (this.activity.audioService.getPlaylist() != null
            && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)))
            {
                mergePlaylist = false;
            }
            
            RepeatMode repeatMode = this.activity.getRepeatMode();
            PlayOrder playOrder = this.activity.getPlaylistMode();
            Playlist newPlaylist = Audio141175_PlaylistManager.getCurrentPlaylist();
            if (newPlaylist != null)
            {
                this.activity.playlist = newPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.applyPlaylistToService(this.activity.playlist);
            	this.activity.bindListView(this.activity.getListView());
                this.activity.updateModeIcons();
                // Unlike the loaded case, an expand is followed by no save, no seek bar refresh
                // and no blink restart.
                if (mergePlaylist)
                {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.applyPlaylist();
                }
            }
		}
		else if ("com.mivorio.dev540689.app603002.Audio141175.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
		{
			// No action needed.
		}
	}
}
