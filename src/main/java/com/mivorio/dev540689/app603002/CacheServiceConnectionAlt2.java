/*
 * Connects Audio141181 to the cache service. On connect it stores the service, sets
 * audioServiceBound and asks it to load its cache file. On disconnect it clears that flag and
 * hands off to onCacheServiceLost.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt2 implements ServiceConnection {

   final Audio141181 audio;

   CacheServiceConnectionAlt2(Audio141181 audio) {
      this.audio = audio;
   }

   @Override
   public final void onServiceConnected(ComponentName className, IBinder service) {
      audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
      audio.audioServiceBound = true;
      audio.audioCacheService.requestLoad("Audio141181_cache.dat");
      Audio141181.getPlaybackTag();
   }

   @Override
   public final void onServiceDisconnected(ComponentName className) {
      audio.audioServiceBound = false;
      audio.onCacheServiceLost();
      Audio141181.getPlaybackTag();
   }
}
