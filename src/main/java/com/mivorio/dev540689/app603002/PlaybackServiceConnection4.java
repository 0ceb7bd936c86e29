/*
 * Connection to the playback service. On connect it stores the service, refreshes the seek bar and
 * mode icons, and starts the time blink if playback is paused. It then settles which playlist both
 * sides use and plays any pending first track. On disconnect it only clears serviceConnected and
 * leaves audioService set.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection4 implements ServiceConnection {
    final Audio141175 audio;

    PlaybackServiceConnection4(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceConnected = true;
        audio.updateSeekBar();
        // The time display only starts blinking when the player reports Paused at connect time.
        if (audio.audioService.getPlayerState() == PlayerState.Paused) {
            audio.startTimeBlink();
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist playlist = audio.audioService.getPlaylist();
            // A non-empty service playlist wins over the activity's one when it is the same playlist; the list
            // adapter is switched to it.
            if (playlist != null && playlist.size() != 0) {
                if (audio.playlist.isSamePlaylist(playlist)) {
                    audio.playlist = playlist;
                    audio.audioService.applyPlaylist();
                    audio.audioService.setTraceEnabled(Audio141175.enabledByDefault);
                    PlaylistAdapter listAdapter = (PlaylistAdapter) audio.getListAdapter();
                    if (listAdapter != null) {
                        listAdapter.setPlaylist(playlist);
                    }
                }
            } else {
                // A null or empty service playlist takes over the activity's playlist and gets the
                // same apply and trace setup.
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.applyPlaylist();
                audio.audioService.setTraceEnabled(Audio141175.enabledByDefault);
            }

            // A refresh left pending starts track 0 once. The flag is cleared afterwards so a
            // later reconnect does not play it again.
            if (audio.refreshPending) {
                audio.playTrack(0);
                audio.refreshPending = false;
            }
        }

        audio.updateModeIcons();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        audio.serviceConnected = false;
    }
}
