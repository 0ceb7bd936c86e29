/*
 * Reacts to the audio service binding. It stores the service, marks it bound and refreshes the
 * activity. It then reconciles the activity's playlist with the one the service holds, restores
 * play order and repeat mode, and updates the UI. On disconnect only the bound flag is cleared;
 * the service reference stays in place.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Syncs the activity with the bound audio service.
 */
final class Audio140936PlayerConnection implements ServiceConnection {
	final Audio140936 activity;
	
	Audio140936PlayerConnection(Audio140936 arg) {
		activity = arg;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a ServiceBinder whose service is an AudioService; any other binder
		// makes the cast throw.
		activity.audioService = (AudioService)((ServiceBinder)binder).getService();
		activity.serviceBound = true;
		activity.refreshState();
		if (activity.audioService.getPlayerState() == PlayerState.Paused) Audio140936.showPausedState(activity);
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// A non-empty playlist held by the service wins, and the activity adopts it when it
			// is the same playlist.
			if (servicePlaylist != null && servicePlaylist.size() != 0) {
				// When the service holds a different non-empty playlist, neither side is changed
				// and the activity keeps its own copy.
				if (activity.playlist.isSamePlaylist(servicePlaylist)) {
					activity.playlist = servicePlaylist;
					activity.audioService.applyPlaylist();
					activity.audioService.setTraceEnabled(Audio140936.verboseLogging);
					PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
					if (adapter != null) adapter.setPlaylist(servicePlaylist);
				}
			} else {
				// An empty service playlist is replaced with the activity's playlist.
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.applyPlaylist();
				activity.audioService.setTraceEnabled(Audio140936.verboseLogging);
			}
			// Order and repeat mode are restored only after the playlist has been settled.
			if (activity.restoreOnConnect) {
				Audio140936.restorePlaybackOrder(activity);
				Audio140936.restoreRepeatMode(activity);
			}
		}
		Audio140936.updateUi(activity);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.serviceBound = false;
	}
}
