/*
 * Connects Audio141173 to the playback service and settles which playlist both sides use. On
 * connect it stores the service, refreshes the seek bar and starts the time blink if the player is
 * paused. It then adopts a matching non-empty service playlist, or hands the local playlist to the
 * service when the service's playlist is null or empty. A pending refresh plays track 0
 * afterwards. Disconnect clears only serviceConnected.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackConnection implements ServiceConnection {

	final Audio141173 audio;

	PlaybackConnection(Audio141173 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		audio.audioService = ((AudioService) ((ServiceBinder) binder).getService());
		audio.serviceConnected = true;
		audio.updateSeekBar();
		PlayerState state = audio.audioService.getPlayerState();
		if (state == PlayerState.Paused) {
			audio.startTimeBlink();
		}

		if ((audio.playlist != null) && (audio.audioService != null)) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();
			if ((servicePlaylist != null) && (servicePlaylist.size() != 0)) {
				// A non-empty service playlist that differs from the local one is left untouched
				// here.
				if (audio.playlist.isSamePlaylist(servicePlaylist)) {
					// Taking the service's instance puts the activity, the service and the adapter
					// on the same Playlist object.
					audio.playlist = servicePlaylist;
					audio.audioService.applyPlaylist();
					audio.audioService.setTraceEnabled(Audio141173.enabledByDefault);
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			} else {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.applyPlaylist();
				audio.audioService.setTraceEnabled(Audio141173.enabledByDefault);
			}

			// playTrack(0) runs only after the playlist has been settled above, and the flag is
			// cleared so the refresh happens once.
			if (audio.refreshPending) {
				audio.playTrack(0);
				audio.refreshPending = false;
			}
		}

		audio.updateModeIcons();
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		audio.serviceConnected = false;
	}
}
