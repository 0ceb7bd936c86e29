/*
 * On connect, takes the cache service from the binder, sets shouldRebind, and asks the service to
 * load "Audio141151_cache.dat"; on disconnect, clears the flag and resets the cache state task.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection3 implements ServiceConnection
{
    final Audio141151 audio;
    CacheServiceConnection3(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.shouldRebind = true;
        audio.audioCacheService.requestLoad("Audio141151_cache.dat");
    }

    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.shouldRebind = false;
        audio.resetCacheStateTask();
    }
}
