/*
 * Links an Audio141177 activity to the AudioService once bound. On connect it stores the service,
 * refreshes the controls and reconciles the activity's playlist with the service's. An empty
 * service playlist takes the activity's playlist, while an equal one replaces the activity's copy
 * and the adapter's. A pending resume then starts the first track, and the mode indicators refresh
 * last. Disconnect only clears the bound flag.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlayerServiceConnection
    implements ServiceConnection
{

    AltPlayerServiceConnection(Audio141177 audio141177)
    {
        activity = audio141177;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateControls();
        if(activity.audioService.getPlayerState() == PlayerState.Paused)
            activity.pauseProgressDisplay();
        if(activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist = activity.audioService.getPlaylist();
            // A null or empty service playlist counts as free, so the activity's list is pushed
            // in; a non-empty playlist that differs is left untouched.
            if(playlist == null || playlist.size() == 0)
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.applyPlaylist();
                AudioService audioservice = activity.audioService;
                Audio141177 audio141177_1 = activity;
                audioservice.setTraceEnabled(Audio141177.autoSkipEnabled);
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                // The service's instance replaces the activity's equal copy, so activity, service
                // and adapter all share one playlist object.
                activity.playlist = playlist;
                activity.audioService.applyPlaylist();
                AudioService audioservice1 = activity.audioService;
                Audio141177 audio141177_2 = activity;
                audioservice1.setTraceEnabled(Audio141177.autoSkipEnabled);
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // The pending resume fires only when the activity has a playlist, and the flag is
            // cleared after playTrackAt(0) so it cannot replay on a later reconnect.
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

    final Audio141177 activity;
}
