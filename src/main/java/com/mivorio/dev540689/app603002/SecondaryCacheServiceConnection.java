/*
 * Attaches an Audio141188 host to the cache service. On connect it stores the service, sets
 * cacheBound and requests a load of "Audio141188_cache.dat". On disconnect it clears cacheBound
 * and expandTask but keeps cacheService.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheServiceConnection implements ServiceConnection {
    final Audio141188 host;

    SecondaryCacheServiceConnection(final Audio141188 host) {
        this.host = host;
    }

    @Override
    public final void onServiceConnected(final ComponentName name, 
                                         final IBinder binder) {
        // The cast requires the binder to be a ServiceBinder.
        host.cacheService =
            (AudioCacheService) ((ServiceBinder) binder).getService();
        host.cacheBound = true;
        host.cacheService.requestLoad("Audio141188_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(final ComponentName name) {
        host.cacheBound = false;
        host.expandTask = null;
    }
}
