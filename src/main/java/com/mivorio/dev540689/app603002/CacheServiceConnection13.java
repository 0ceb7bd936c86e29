/*
 * Connects Audio141180 to the cache service. On connect it stores the service, marks it bound and
 * asks it to load its cache file. On disconnect it clears the bound flag and drops expandTask.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection13 implements ServiceConnection {

   final Audio141180 audio;

   CacheServiceConnection13(Audio141180 audio) {
      this.audio = audio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
      audio.audioServiceBound = true;
      audio.audioCacheService.requestLoad("Audio141180_cache.dat");
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      audio.audioServiceBound = false;
      audio.expandTask = null;
   }
}
