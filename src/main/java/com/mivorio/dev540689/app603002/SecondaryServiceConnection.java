package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the playback service for this screen and syncs the playlists in either direction.
 */
final class SecondaryServiceConnection implements ServiceConnection {
	final Audio141170 audio;

	SecondaryServiceConnection(final Audio141170 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.audio.serviceConnected = true;
		this.audio.updateSeekBar();
		Audio141170.refreshPlayerUi();
		// A service found paused is resumed as soon as it binds.
		if (this.audio.audioService.getState() == PlayerState.Paused) {
			Audio141170.resumePlayback(this.audio);
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			final Playlist serviceList = this.audio.audioService.getPlaylist();
			// A matching non-empty service playlist replaces ours so both point at the same list.
			if (serviceList != null && serviceList.size() != 0) {
				if (this.audio.playlist.matches(serviceList)) {
					this.audio.playlist = serviceList;
					this.audio.audioService.refreshPlaylist();
					this.audio.audioService.setPlayerState(Audio141170.syncPlayerState());
					Audio141170.syncPlayerState();
					final PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			} else {
				// An empty or missing service playlist is replaced with this screen's playlist.
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.refreshPlaylist();
				this.audio.audioService.setPlayerState(Audio141170.syncPlayerState());
			}
			Audio141170.syncPlayerState();
			// Restoring track and position waits until the playlists agree.
			if (this.audio.needsRestore) {
				Audio141170.restorePlaylistTrack(this.audio);
				Audio141170.restorePlaybackPosition(this.audio);
			}
		}
		// Always runs, whether or not a playlist was present.
		Audio141170.onServiceReady(this.audio);
	}

	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.serviceConnected = false;
	}
}
