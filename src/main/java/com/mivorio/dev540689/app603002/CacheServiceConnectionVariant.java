/*
 * Receives the cache service binding for Audio141159. On connect it stores the service from the
 * binder, sets playerReady and requests Audio141159_cache.dat. On disconnect it clears playerReady
 * and drops the service reference.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionVariant implements ServiceConnection {

    @Override
    public final void onServiceConnected(final ComponentName name, final IBinder service) {
        // This cast only works when the binder is a ServiceBinder; any other binder type throws
        // ClassCastException.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.playerReady = true;

        activity.cacheService.requestLoad("Audio141159_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        activity.playerReady = false;
        activity.cacheService = null;
    }

    CacheServiceConnectionVariant(final Audio141159 context) {
        activity = context;
    }

    final Audio141159 activity;
}
