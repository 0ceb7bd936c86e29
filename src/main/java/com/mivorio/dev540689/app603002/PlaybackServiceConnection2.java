package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection2 implements ServiceConnection {
	final AudioActivity2 audio;

	PlaybackServiceConnection2(AudioActivity2 audio) {
		this.audio = audio;
	}


	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// The binder must be a ServiceBinder wrapping an AudioService, or the cast throws.
		audio.audioService = (AudioService)((ServiceBinder)ibinder).getService();
		audio.serviceConnected = true;
		audio.refreshPlaybackUi();
		AudioActivity2.resetUi();
		if(audio.audioService.getState() == PlayerState.Paused) {
			audio.resumePlayback();
		}
		if(audio.playlist != null && audio.audioService != null) {
			Playlist playlist = audio.audioService.getPlaylist();
			// An empty or missing service playlist is replaced by this activity's playlist and
			// position.
			if(playlist == null || playlist.size() == 0) {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.reloadPlaylist();
				audio.audioService.setListPosition(AudioActivity2.getListPosition());
			} else
			if(audio.playlist.isEquivalentTo(playlist)) {
				audio.playlist = playlist;
				audio.audioService.reloadPlaylist();
				audio.audioService.setListPosition(AudioActivity2.getListPosition());
				AudioActivity2.getListPosition();
				PlaylistAdapter playlistadapter = (PlaylistAdapter)audio.getListAdapter();
				if(playlistadapter != null) {
					playlistadapter.setPlaylist(playlist);
				}
			}
			AudioActivity2.getListPosition();
			// Pending selection sync needs both a playlist and a bound service.
			if(audio.pendingSelectionSync) {
				audio.syncPendingSelection();
				audio.restorePendingSelection();
			}
		}
		audio.restoreListState();
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		audio.serviceConnected = false;
	}
}
