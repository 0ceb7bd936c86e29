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

    /**
     * Binds the player service, then adopts or hands over the playlist.
     */
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.service = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateControls();
        Audio141177 audio141177 = activity;
        Audio141177.access$4000();
        if(activity.service.getPlayerState() == PlayerState.Paused)
            Audio141177.access$6800(activity);
        if(activity.playlist != null && activity.service != null)
        {
            Playlist playlist = activity.service.getPlaylist();
            // An empty service takes this activity's playlist; a matching one replaces the local
            // copy so both share one instance.
            if(playlist == null || playlist.size() == 0)
            {
                activity.service.setPlaylist(activity.playlist);
                activity.service.applyPlaylist();
                AudioService audioservice = activity.service;
                Audio141177 audio141177_1 = activity;
                audioservice.setTraceEnabled(Audio141177.access$4800());
            } else
            if(activity.playlist.isSamePlaylist(playlist))
            {
                activity.playlist = playlist;
                activity.service.applyPlaylist();
                AudioService audioservice1 = activity.service;
                Audio141177 audio141177_2 = activity;
                audioservice1.setOptions(Audio141177.access$4800());
                Audio141177 audio141177_3 = activity;
                Audio141177.access$4800();
                PlaylistAdapter playlistadapter = (PlaylistAdapter)activity.getListAdapter();
                if(playlistadapter != null)
                    playlistadapter.setPlaylist(playlist);
            }
            Audio141177 audio141177_4 = activity;
            Audio141177.access$4800();
            // A resume requested before the bind completed is carried out only now that the
            // service exists.
            if(activity.resumePending)
            {
                Audio141177.access$7600(activity);
                Audio141177.access$7700(activity);
            }
        }
        Audio141177.access$7100(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        // The service field is kept; only the bound flag records the loss.
        activity.serviceBound = false;
    }

    final Audio141177 activity;
}
