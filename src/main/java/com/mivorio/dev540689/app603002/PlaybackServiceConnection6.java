/*
 * Binds the activity to the audio service and settles which playlist both use. On connect it
 * stores the service, refreshes controls and resumes the blink for a paused player. If the service
 * holds a non-empty playlist that matches the activity's, the activity, the service and the
 * adapter all switch to the service's copy. If the service playlist is null or empty, the
 * activity's playlist is handed to the service instead. Saved list and scroll state are restored
 * only after that, and controls are updated last.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.os.IBinder;

    final class PlaybackServiceConnection6 implements
            android.content.ServiceConnection {
        final Audio141183 audio;

        PlaybackServiceConnection6(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname,
                IBinder ibinder) {
            audio.service = (AudioService) ((ServiceBinder) ibinder)
                    .getService();
            audio.serviceBound = true;
            audio.refreshControls();
            // A paused service makes the time blink once the activity binds.
            if (audio.service.getPlayerState() == PlayerState.Paused) {
                // The service field was set just above, so here it is not null.
                Audio141183.resumePlayback(audio);
            }
            if ((audio.playlist != null) && (audio.service != null)) {
                Playlist aplaylist = audio.service.getPlaylist();
                if ((aplaylist != null) && (aplaylist.size() != 0)) {
                    // A different non-empty service playlist is left alone, and the activity keeps
                    // its own list.
                    if (audio.playlist.isSamePlaylist(aplaylist)) {
                        // The activity and the adapter then share the service's playlist object.
                        audio.playlist = aplaylist;
                        audio.service.applyPlaylist();
                        audio.service
                                .setTraceEnabled(Audio141183.sEnabled);
                        PlaylistAdapter playlistadapter = (PlaylistAdapter) audio
                                .getListAdapter();
                        if (playlistadapter != null) {
                            playlistadapter.setPlaylist(aplaylist);
                        }
                    }
                } else {
                    audio.service.setPlaylist(audio.playlist);
                    audio.service.applyPlaylist();
                    audio.service.setTraceEnabled(Audio141183.sEnabled);
                }
                // Runs only after the playlist is settled, so the restore applies to the final
                // list.
                if (audio.restoreState) {
                    Audio141183.restoreListState(audio);
                    Audio141183.restoreScrollPosition(audio);
                }
            }
            Audio141183.updateControls(audio);
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname) {
            // Only the flag is cleared; the service field keeps its old reference.
            audio.serviceBound = false;
        }
    }
