/*
 * Binds the activity to the audio cache service. On connect it stores the service, marks it bound
 * and asks it to load the file named Audio141182_cache.dat; on disconnect it clears both.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection14 implements ServiceConnection {
    final Audio141182 activity;

    CacheServiceConnection14(Audio141182 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheServiceBound = true;
        // The load is requested on every connect, so each rebind reloads the same file.
        this.activity.cacheService.requestLoad("Audio141182_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.cacheServiceBound = false;
        // The service is dropped on disconnect, after the bound flag is cleared.
        this.activity.cacheService = null;
    }
}
