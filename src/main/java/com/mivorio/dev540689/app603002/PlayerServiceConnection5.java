/*
 * Links an Audio141176 activity to the AudioService once bound. On connect it stores the service,
 * refreshes the controls and reconciles playlists: an empty service playlist receives the
 * activity's, and an equal one replaces the activity's copy and the adapter's. A pending resume
 * then plays the first track, and the mode indicators refresh last. Disconnect only clears the
 * bound flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection5
    implements ServiceConnection
{

    PlayerServiceConnection5(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.service = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateControls();
        // If the player is paused, the progress display is frozen instead of ticking.
        if(activity.service.getPlayerState() == PlayerState.Paused)
            activity.pauseProgressDisplay();
        if(activity.playlist != null && activity.service != null)
        {
            Playlist playlist = activity.service.getPlaylist();
            // A null or empty service playlist counts as free and takes the activity's list; a
            // non-empty playlist that differs is kept as is.
            if(playlist == null || playlist.size() == 0)
            {
                activity.service.setPlaylist(activity.playlist);
                activity.service.applyPlaylist();
                AudioService audioservice = activity.service;
                Audio141176 audio141176_1 = activity;
                audioservice.setTraceEnabled(Audio141176.autoSkipEnabled);
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                // The service's instance replaces the activity's equal copy, so activity, service
                // and adapter share one playlist object.
                activity.playlist = playlist;
                activity.service.applyPlaylist();
                AudioService audioservice1 = activity.service;
                Audio141176 audio141176_2 = activity;
                audioservice1.setTraceEnabled(Audio141176.autoSkipEnabled);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // Resume runs only when the activity had a playlist, and the flag is cleared
            // afterwards so a later reconnect does not replay it.
            if(activity.resumePending)
            {
                activity.playTrackAt(0);
                activity.resumePending = false;
            }
        }
        activity.updateModeIndicators();
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.serviceBound = false;
    }

    final Audio141176 activity;
}
