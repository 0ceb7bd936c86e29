/*
 * Reconciles an Audio140978 with the playback service when the binding comes up. The service is
 * stored and the UI refreshed. The playlists are then matched: an empty service adopts the
 * activity's list, and the same playlist on both sides makes the activity switch to the service's
 * instance. A pending selection is replayed next, and list state is restored last. Disconnect only
 * clears serviceConnected.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio140978PlaybackConnection implements ServiceConnection {
	final Audio140978 audio;

	Audio140978PlaybackConnection(Audio140978 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		// The binder is assumed to be a ServiceBinder wrapping an AudioService; any other binder
		// throws ClassCastException.
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.serviceConnected = true;
		audio.refreshPlaybackUi();
		// The paused check runs before the playlists are reconciled below, so it sees the
		// service's state as it was found at connect.
		if (audio.audioService.getPlayerState() == PlayerState.Paused) {
			audio.resumePlayback();
		}
		if (audio.playlist != null && audio.audioService != null) {
			final Playlist servicePlaylist = audio.audioService.getPlaylist();
			// A service with no playlist or an empty one adopts this activity's playlist and list
			// position.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.applyPlaylist();
				audio.audioService.setTraceEnabled(Audio140978.sActionBarHelperEnabled);
			} else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
				// The activity drops its own instance for the service's, so both sides share one
				// object, and the adapter is pointed at that same object.
				audio.playlist = servicePlaylist;
				audio.audioService.applyPlaylist();
				audio.audioService.setTraceEnabled(Audio140978.sActionBarHelperEnabled);
				PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			// Pending selection is only synced once a playlist exists and the service is bound.
			if (audio.pendingSelectionSync) {
				// Track 0 is started before the pending selection is restored, so playback is
				// already running when the selection is applied.
				audio.playTrack(0);
				audio.restorePendingSelection();
			}
		}
		// List state is restored on every connect, even when the activity has no playlist.
		audio.restoreListState();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.serviceConnected = false;
	}
}
