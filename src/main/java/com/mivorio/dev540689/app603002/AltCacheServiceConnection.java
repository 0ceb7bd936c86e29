/*
 * Binds an Audio141177 activity to the audio cache service. On connect it stores the service,
 * marks it bound and asks it to load the activity's own cache file; on disconnect it clears the
 * bound flag and drops the expand task.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection
    implements ServiceConnection
{

    AltCacheServiceConnection(Audio141177 audio141177)
    {
        activity = audio141177;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        // The load is requested only after audioCacheService and cacheBound are set, so code
        // reacting to it sees a bound service.
        activity.audioCacheService.requestLoad("Audio141177_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheBound = false;
        activity.expandTask = null;
    }

    final Audio141177 activity;
}
