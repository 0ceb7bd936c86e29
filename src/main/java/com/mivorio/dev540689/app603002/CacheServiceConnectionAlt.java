/*
 * Links the player to the cache service. On connect it stores the service taken from the binder,
 * marks it bound and asks it to load the player's cache file; on disconnect it clears the flag and
 * calls the player's disconnect handler.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handle connection and disconnection to the cache service
 */
final class CacheServiceConnectionAlt implements ServiceConnection
{
    final Audio141162 player;

    CacheServiceConnectionAlt(Audio141162 player)
    {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService; otherwise the
        // casts throw ClassCastException.
        player.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        player.cacheBound = true;

        // Issue a load request on the new service
        player.cacheService.requestLoad("Audio141162_cache.dat");
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        player.cacheBound = false;
        Audio141162.onCacheDisconnected(player);
    }
}
