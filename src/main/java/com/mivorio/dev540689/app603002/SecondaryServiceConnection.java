/*
 * Binds Audio141170 to the audio service. It stores the service, marks it bound, refreshes the
 * controls, and starts the time blink if the service is paused. It then reconciles playlists: a
 * matching non-empty list in the service replaces the screen's, an empty or null one receives the
 * screen's, and a different non-empty one is left alone. Finally it plays track 0 if a sync is
 * pending and updates the indicators.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection implements ServiceConnection {
	final Audio141170 audio;

	SecondaryServiceConnection(final Audio141170 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		this.audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		this.audio.serviceBound = true;
		this.audio.refreshPlaybackControls();
		// A service found paused makes the current time blink as soon as it binds.
		if (this.audio.audioService.getPlayerState() == PlayerState.Paused) {
			this.audio.startTimeBlink();
		}
		if (this.audio.currentPlaylist != null && this.audio.audioService != null) {
			final Playlist serviceList = this.audio.audioService.getPlaylist();
			if (serviceList != null && serviceList.size() != 0) {
				if (this.audio.currentPlaylist.isSamePlaylist(serviceList)) {
					// The screen and its adapter then work on the same playlist object the service
					// holds.
					this.audio.currentPlaylist = serviceList;
					this.audio.audioService.applyPlaylist();
					this.audio.audioService.setTraceEnabled(Audio141170.sEnabled);
					final PlaylistAdapter adapter = (PlaylistAdapter) this.audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(serviceList);
					}
				}
			} else {
				// The service has no tracks, so the screen's playlist is handed to it.
				this.audio.audioService.setPlaylist(this.audio.currentPlaylist);
				this.audio.audioService.applyPlaylist();
				this.audio.audioService.setTraceEnabled(Audio141170.sEnabled);
			}
			// The first track plays only when a sync is pending, once the playlists agree.
			if (this.audio.syncPending) {
				this.audio.playTrack(0);
				this.audio.syncPending = false;
			}
		}
		this.audio.updateIndicators();
	}

	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.serviceBound = false;
	}
}
