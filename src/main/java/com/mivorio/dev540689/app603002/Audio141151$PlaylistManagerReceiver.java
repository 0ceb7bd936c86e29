/*
 * Handles the playlist manager's broadcasts for an Audio141151. A loaded or expanded playlist is
 * read from the manager's static current-playlist slot. It then gets the stored repeat and shuffle
 * modes, is synced to the service and shown in the list. A failed load asks for an expand, whose
 * result comes back through this same receiver as PLAYLIST_EXPANDED. Only the loaded case also
 * saves the list at once and refreshes the playback controls.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141151$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio141151 activity;

	public Audio141151$PlaylistManagerReceiver(Audio141151 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// The flag is worked out before activity.playlist is replaced below, so it compares
			// the service's list with the playlist the activity held when the broadcast arrived.
			boolean loadedPlaylistIsActive = true;
			// Active when the service has no playlist yet or holds this same playlist; an unbound
			// service never counts.
			if (activity.audioService == null || activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
				loadedPlaylistIsActive = false;
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getShuffleMode();
			Playlist list = Audio141151_PlaylistManager.getCurrentPlaylist();
			// A null list from the manager skips every step, leaving the activity's playlist,
			// adapter and indicators as they were.
			if (list != null) {
				activity.playlist = list;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());

				// The loaded list is saved back through the manager at once.
				activity.savePlaylist();
				
				// When this flag is true, audioService is non-null, because a null service forces
				// it to false above.
				if (loadedPlaylistIsActive) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				} 
				activity.refreshPlaybackUi();
				// A service that is paused on this playlist restarts controlsFader after the
				// refresh, the same as a Paused state broadcast does.
				if (activity.audioService != null && activity.isPlaying() && activity.audioService.getPlayerState() == PlayerState.Paused) {
					if (activity.controlsFader != null) {
						activity.controlsFader.start();
					}
				}
			}
		} else if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved list could be loaded, so the playlist is rebuilt from the resources.
			activity.expandPlaylist();
		} else if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// The active check follows the same rule as PLAYLIST_LOADED. In this branch, no save
			// and no playback refresh follow the update.
			boolean expandedPlaylistIsActive = true;
			if (activity.audioService == null || activity.audioService.getPlaylist() != null
					&& !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)) {
				expandedPlaylistIsActive = false;
			}
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getShuffleMode();
			Playlist list = Audio141151_PlaylistManager.getCurrentPlaylist();
			if (list != null) {
				activity.playlist = list;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				activity.syncServicePlaylist(activity.playlist);
				activity.updateListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				
				if (expandedPlaylistIsActive) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.applyPlaylist();
				} 
			}
		}
		// PLAYLIST_SAVED and ERROR need nothing here: the screen has no refresh spinner to stop.
	}

}
