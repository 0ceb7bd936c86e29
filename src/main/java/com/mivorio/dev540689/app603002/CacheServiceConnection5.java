/*
 * Tracks the cache service binding. On connect it stores the service, marks it ready and asks it
 * to load the named cache file. On disconnect it clears both fields so later code sees no service.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection5 implements ServiceConnection {
    final Audio141156 activity;

    CacheServiceConnection5(Audio141156 audio141156) {
        this.activity = audio141156;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.serviceReady = true;
        activity.audioCacheService.requestLoad("Audio141156_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        activity.serviceReady = false;
        activity.audioCacheService = null;
    }
}
