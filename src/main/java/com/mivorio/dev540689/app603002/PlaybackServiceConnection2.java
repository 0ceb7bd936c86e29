/*
 * Connects Audio141150 to the playback service. On connect it stores the service, refreshes the UI
 * and reconciles playlists. On disconnect it only clears serviceConnected and leaves audioService
 * set.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
	final Audio141150 audio;

	PlaybackServiceConnection2(Audio141150 audio) {
		this.audio = audio;
	}


	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// Assumes the binder is a ServiceBinder; any other binder type throws ClassCastException.
		audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		audio.serviceConnected = true;
		audio.refreshPlaybackUi();
		if(audio.audioService.getPlayerState() == PlayerState.Paused) {
			audio.controlsFader.start();
		}
		if(audio.playlist != null && audio.audioService != null) {
			Playlist playlist = audio.audioService.getPlaylist();
			// An empty or missing service playlist is replaced by the activity's playlist. A
			// matching one replaces the activity's copy and the adapter's. Any other playlist is
			// left playing untouched.
			if(playlist == null || playlist.size() == 0) {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.applyPlaylist();
				audio.audioService.setTraceEnabled(Audio141150.sActionBarHelperEnabled);
			} else
			if(audio.playlist.isSamePlaylist(playlist)) {
				audio.playlist = playlist;
				audio.audioService.applyPlaylist();
				audio.audioService.setTraceEnabled(Audio141150.sActionBarHelperEnabled);
				PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
				if(playlistadapter != null) {
					playlistadapter.setPlaylist(playlist);
				}
			}
			// A pending sync plays index 0 and clears the flag, but only when the activity has a
			// playlist.
			if(audio.pendingSelectionSync) {
				audio.playTrack(0);
				audio.pendingSelectionSync = false;
			}
		}
		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		audio.serviceConnected = false;
	}
}
