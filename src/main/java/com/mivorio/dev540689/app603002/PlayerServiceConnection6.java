/*
 * Connects Audio141178 to AudioService and reconciles playlists once bound. On connection it
 * stores the service, refreshes the seek bar and pauses the progress display if the player is
 * paused, then aligns the activity's playlist with the service's before updating mode indicators.
 * Disconnection only clears serviceBound.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection6 implements ServiceConnection {
	final Audio141178 activity;
	
	PlayerServiceConnection6(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.audioService = (AudioService)((ServiceBinder)service).getService();
		activity.serviceBound = true;
		
		activity.refreshSeekBar();
		if (activity.audioService.getPlayerState() == PlayerState.Paused) {
			activity.pauseProgressDisplay();
		}
		
		// Check the service's playlist
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// A missing or empty service playlist is replaced by the activity's; a matching one is
			// adopted so activity, adapter and service share one object; a different non-empty
			// playlist is left as it is on both sides.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.applyPlaylist();
				activity.audioService.setTraceEnabled(Audio141178.autoSkipEnabled);
			} else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
				// The same playlist - adopt the service's copy
				activity.playlist = servicePlaylist;
				activity.audioService.applyPlaylist();
				activity.audioService.setTraceEnabled(Audio141178.autoSkipEnabled);
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			// A pending sync starts track 0 only after the playlist is settled, and clearing the
			// flag keeps the next connection from doing it again unless it is set anew.
			if (activity.pendingListSync) {
				activity.playTrackAt(0);
				activity.pendingListSync = false;
			}
		}
		activity.updateModeIndicators();
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.serviceBound = false;
	}

}
