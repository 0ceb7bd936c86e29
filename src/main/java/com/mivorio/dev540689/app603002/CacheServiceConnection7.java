/*
 * Tracks the binding to the cache service. On connect it stores the service, sets playerReady and
 * asks the service to load the activity's cache file; on disconnect it clears both.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {
    CacheServiceConnection7(Audio141160 a) {
        this.audio = a;
    }

    @Override
    public final void onServiceConnected(ComponentName n, IBinder s) {
        this.audio.cacheService = (AudioCacheService)((ServiceBinder)s).getService();
        this.audio.playerReady = true;
        // The load is requested only after cacheService is assigned, because the call goes through
        // that field.
        this.audio.cacheService.requestLoad("Audio141160_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName n) {
        this.audio.playerReady = false;
        this.audio.cacheService = null;
    }

    final Audio141160 audio;
}
