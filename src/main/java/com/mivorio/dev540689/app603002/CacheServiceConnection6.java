/*
 * Receives the cache service binding for Audio141157. On connect it stores the service taken from
 * the binder, marks it ready and asks it to load its cache file. On disconnect it clears both the
 * flag and the reference.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {

    @Override
  public final void onServiceConnected( final ComponentName name, final IBinder service ) {
      // The cast requires a ServiceBinder; any other binder throws ClassCastException.
      activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
      activity.serviceReady = true;

      activity.cacheService.requestLoad("Audio141157_cache.dat");
  }

    @Override
  public final void onServiceDisconnected( final ComponentName name ) {
      activity.serviceReady = false;
      activity.cacheService = null;
  }

    CacheServiceConnection6( final Audio141157 context ) {
      activity = context;
  }

    final Audio141157 activity;
}
