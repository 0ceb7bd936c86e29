/*
 * Binds the activity to the cache service. On connect it stores the service, marks it bound and
 * asks it to load the activity's cache file; on disconnect it clears the bound flag and resets the
 * activity's cache state.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.os.IBinder;

    final class CacheServiceConnection15 implements
            android.content.ServiceConnection {
        final Audio141183 audio;

        CacheServiceConnection15(Audio141183 audio2) {
            audio = audio2;
        }

        @Override
        public final void onServiceConnected(ComponentName componentname,
                IBinder ibinder) {
            // The cast requires the binder to be a ServiceBinder whose service is an
            // AudioCacheService; anything else throws ClassCastException.
            audio.cacheService = (AudioCacheService) ((ServiceBinder) ibinder)
                    .getService();
            audio.cacheBound = true;
            audio.cacheService.requestLoad("Audio141183_cache.dat");
        }

        @Override
        public final void onServiceDisconnected(ComponentName componentname) {
            audio.cacheBound = false;
            Audio141183.clearCacheState(audio);
        }
    }
