/*
 * Ties the activity to the cache service. On connect it stores the service, marks it ready and
 * asks it to load its data file; on disconnect it clears both fields.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {
    final Audio141175 audio;

    CacheServiceConnection10(Audio141175 activity) {
        super();
        this.audio = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, otherwise the
        // casts throw.
        audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        audio.cacheServiceReady = true;
        // The load is requested only after cacheService is set, since the call goes through that
        // field.
        audio.cacheService.requestLoad("Audio141175_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        audio.cacheServiceReady = false;
        audio.cacheService = null;
    }

}
