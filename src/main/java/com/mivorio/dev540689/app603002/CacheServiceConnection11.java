/*
 * Binds an Audio141176 activity to the audio cache service. On connect it stores the service,
 * marks it bound and requests a load of the activity's own cache file; on disconnect it clears the
 * bound flag and drops the expand task.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11
    implements ServiceConnection
{

    CacheServiceConnection11(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        // The load request comes after cacheService and cacheBound are set, so anything it
        // triggers sees a bound service.
        activity.cacheService.requestLoad("Audio141176_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheBound = false;
        activity.expandTask = null;
    }

    final Audio141176 activity;
}
