package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps the activity's playlist and the player service's playlist in step once binding completes.
 */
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
		Audio141178.access$4000();
		// A paused player is handled right away so the screen reflects the pause.
		if (activity.audioService.getPlayerState() == PlayerState.Paused) {
			Audio141178.access$6800(activity);
		}
		
		// Check if playlists differ
		if (activity.playlist != null && activity.audioService != null) {
			Playlist servicePlaylist = activity.audioService.getPlaylist();
			// An empty or missing service playlist is filled from the activity's playlist.
			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.reload();
				activity.audioService.setPlaybackMode(Audio141178.access$4800());
			} else if (activity.playlist.differsFrom(servicePlaylist)) {
				// They differ - Adopt the new items
				activity.playlist = servicePlaylist;
				activity.audioService.reload();
				activity.audioService.setPlaybackMode(Audio141178.access$4800());
				Audio141178.access$4800();
				PlaylistAdapter adapter = (PlaylistAdapter)activity.getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(servicePlaylist);
				}
			}
			Audio141178.access$4800();
			// A deferred list sync runs only now that the service is bound.
			if (activity.pendingListSync) {
				Audio141178.access$7600(activity);
				Audio141178.access$7700(activity);
			}
		}
		Audio141178.access$7100(activity);
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.serviceBound = false;
	}

}
