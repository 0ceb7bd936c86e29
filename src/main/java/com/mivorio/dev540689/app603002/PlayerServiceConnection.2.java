package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the playback service and reconciles its playlist with this screen's playlist.
 */
final class PlayerServiceConnection implements ServiceConnection {
	final Audio141169 audio;

	PlayerServiceConnection(final Audio141169 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.audio.serviceConnected = true;
		this.audio.updateSeekBar();
		Audio141169.refreshPlayerUi();
		// A paused service is resumed straight after binding.
		if (this.audio.audioService.getState() == PlayerState.Paused) {
			Audio141169.resumePlayback(this.audio);
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			final Playlist serviceList = this.audio.audioService.getPlaylist();
			// A non-empty service playlist wins if it matches ours, so the shared list object is
			// used from here on.
			if (serviceList != null && serviceList.size() != 0) {
				if (this.audio.playlist.matches(serviceList)) {
					this.audio.playlist = serviceList;
					this.audio.audioService.refreshPlaylist();
					this.audio.audioService.setPlayerState(Audio141169.syncPlayerState());
					Audio141169.syncPlayerState();
					final PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			} else {
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.refreshPlaylist();
				this.audio.audioService.setPlayerState(Audio141169.syncPlayerState());
			}
			Audio141169.syncPlayerState();
			// Track and position are restored only when a restore is pending, after the playlists
			// are in sync.
			if (this.audio.needsRestore) {
				Audio141169.restorePlaylistTrack(this.audio);
				Audio141169.restorePlaybackPosition(this.audio);
			}
		}
		// Runs in every case, even when the playlist branch was skipped.
		Audio141169.onServiceReady(this.audio);
	}

	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.serviceConnected = false;
	}
}
