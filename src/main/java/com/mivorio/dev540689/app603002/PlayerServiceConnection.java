/*
 * Connects Audio141166 to the bound audio service. On connect it stores the service, updates the
 * seek bar, brings the two playlists into step, plays the first track if a restore is pending and
 * refreshes the mode indicators. On disconnect it clears only the connected flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection implements ServiceConnection {
	final Audio141166 audio;

	PlayerServiceConnection(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.audio.serviceConnected = true;
		this.audio.updateSeekBar();
		// A paused service makes the current time blink straight after binding.
		if (this.audio.audioService.getPlayerState() == PlayerState.Paused) {
			Audio141166.startTimeBlinking(this.audio);
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			final Playlist serviceList = this.audio.audioService.getPlaylist();
			// When the service holds a non-empty playlist that matches, the activity and its
			// adapter take the service's instance; a service playlist that does not match is left
			// as it is.
			if (serviceList != null && serviceList.size() != 0) {
				if (this.audio.playlist.isSamePlaylist(serviceList)) {
					this.audio.playlist = serviceList;
					this.audio.audioService.applyPlaylist();
					this.audio.audioService.setTraceEnabled(Audio141166.verboseLogging);
					final PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			} else {
				// When the service has no playlist or an empty one, it takes the activity's
				// playlist instead.
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.applyPlaylist();
				this.audio.audioService.setTraceEnabled(Audio141166.verboseLogging);
			}
			// The first track plays only when a restore is pending, after the playlists
			// are in sync.
			if (this.audio.needsRestore) {
				Audio141166.playFirstTrack(this.audio);
				Audio141166.clearNeedsRestore(this.audio);
			}
		}
		Audio141166.refreshModeIndicators(this.audio);
	}

	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.serviceConnected = false;
	}
}
