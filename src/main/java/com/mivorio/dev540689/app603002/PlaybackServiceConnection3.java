/*
 * Connects Audio141172 to the playback service and reconciles playlists. On connect it stores the
 * service, sets serviceBound, refreshes the seek bar and starts the progress ticker if the player
 * is paused. It then either adopts the service's matching non-empty playlist or gives the local
 * playlist to the service when the service's playlist is null or empty. A pending reload then
 * plays track 0, and the shuffle and repeat indicators are refreshed last.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3 implements ServiceConnection {

	final Audio141172 audio;

	PlaybackServiceConnection3(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		audio.audioService = ((AudioService) ((ServiceBinder) binder).getService());
		audio.serviceBound = true;
		audio.updateSeekBar();
		PlayerState state = audio.audioService.getPlayerState();
		if (state == PlayerState.Paused) {
			audio.progressTicker.start();
		}

		if ((audio.playlist != null) && (audio.audioService != null)) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
				// A different non-empty service playlist is not replaced, so the service keeps
				// playing its own list.
				if (audio.playlist.isSamePlaylist(servicePlaylist)) {
					audio.playlist = servicePlaylist;
					audio.audioService.applyPlaylist();
					audio.audioService.setTraceEnabled(Audio141172.sEnabled);
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			} else {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.applyPlaylist();
				audio.audioService.setTraceEnabled(Audio141172.sEnabled);
			}

			// Playing track 0 waits until the service holds the playlist, and needsReload is reset
			// so it fires once.
			if (audio.needsReload) {
				audio.playTrack(0);
				audio.needsReload = false;
			}
		}

		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		audio.serviceBound = false;
	}
}
