/*
 * Connects Audio140948 to its cache service. When the bind succeeds, it takes the
 * AudioCacheService from the binder, stores it on the activity, marks it bound and requests a
 * load. When the connection drops, it clears the flag and has the activity release the service.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the cache service and loads this activity's own cache file.
 */
final class Audio140948CacheConnection implements ServiceConnection {
    final Audio140948 activity;

    Audio140948CacheConnection(Audio140948 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        // The cast expects a ServiceBinder whose getService returns an AudioCacheService; any
        // other binder throws ClassCastException.
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheServiceBound = true;
        // The load is requested only after the reference and flag are set on the activity.
        this.activity.cacheService.requestLoad("Audio140948_cache.dat");
        Audio140948 audio = this.activity;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The bound flag is cleared before the service reference is released.
        this.activity.cacheServiceBound = false;
        this.activity.releaseCacheService();
        Audio140948 audio = this.activity;
    }
}
