/*
 * Links the player screen to the bound audio service. On connect it stores the service on the
 * player and refreshes playback. It then reconciles the player's playlist with the one the service
 * holds, either adopting the service's copy or handing the player's own list over. After that it
 * may restore selection and scroll, and it always refreshes the control indicators. On disconnect
 * it only clears the bound flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handle connection and disconnection to the audio service
 */
final class Audio141161ServiceConnection implements ServiceConnection
{
    final Audio141161 player;

    Audio141161ServiceConnection(Audio141161 player)
    {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // Get the service from binder
        player.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        // Marked bound before updatePlayback so the code it calls sees a live service.
        player.serviceBound = true;
        player.updatePlayback();

        // A service that was left paused makes the time blink as soon as the UI connects.
        if (player.audioService.getPlayerState() == PlayerState.Paused)
        {
            Audio141161.resumePlayback(player);
        }

        // The player state check above has already dereferenced audioService, so here only a null
        // player playlist skips reconciliation and the restore steps.
        if (player.playlist != null && player.audioService != null)
        {
            // The service returns a non-empty playlist if it already has one
            Playlist serviceList = player.audioService.getPlaylist();

            // Compare
            if (serviceList != null && serviceList.size() != 0)
            {
                // When it is the same playlist, the UI adopts the service's instance so both share one
                // object and sameAs() holds in the cache sync.
                if (player.playlist.isSamePlaylist(serviceList))
                {
                    // They are the same, replace the UI list instance
                    // with the service list
                    player.playlist = serviceList;
                    // A non-matching service playlist is left alone; neither list is replaced.
                    player.audioService.applyPlaylist();
                    // Tracing is set from the static sEnabled flag as it stands at the moment the
                    // connection completes.
                    player.audioService.setTraceEnabled(Audio141161.sEnabled);
                    PlaylistAdapter playlistadapter = (PlaylistAdapter)player.getListAdapter();
                    if (playlistadapter != null)
                    {
                        // The adapter gets the same adopted instance, so the list rows and the
                        // service read one object.
                        playlistadapter.setPlaylist(serviceList);
                    }
                }
            }
            else
            {
                // Set the active playlist
                player.audioService.setPlaylist(player.playlist);
                // An empty or missing service playlist receives the player's list, so the service
                // holds a playlist after this branch.
                player.audioService.applyPlaylist();
                player.audioService.setTraceEnabled(Audio141161.sEnabled);
            }

            // Check if we're resuming. If so, we'll restore what was
            // playing.
            if (player.restoreOnConnect)
            {
                // restoreOnConnect is read only when a playlist exists. With a null playlist this
                // code leaves the flag untouched.
                Audio141161.restoreSelection(player);
                Audio141161.restoreScroll(player);
            }
        }

        // Update the current track information
        Audio141161.updateControls(player);
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // audioService is kept; code must check serviceBound, not null, to know the service is
        // gone.
        player.serviceBound = false;
    }
}
