/*
 * Attaches the host to the cache service. On connect it stores the service, sets cacheBound and
 * requests a load of "Audio141187_cache.dat". On disconnect it clears cacheBound and expandTask
 * but keeps the cacheService reference.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryCacheServiceConnection implements ServiceConnection {
    final Audio141187 host;

    PrimaryCacheServiceConnection(final Audio141187 host) {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, 
                                         final IBinder binder) {
        // The cast requires the binder to be a ServiceBinder.
        host.cacheService =
            (AudioCacheService) ((ServiceBinder) binder).getService();
        host.cacheBound = true;
        host.cacheService.requestLoad("Audio141187_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        host.cacheBound = false;
        host.expandTask = null;
    }
}
