/*
 * Connects the Audio141153 screen to the audio cache service. On connect the instance and bound
 * flag are stored and the screen's own cache file is queued for loading. On disconnect the flag is
 * cleared and the reference set to null, so users of cacheService must check for null.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection {
    final Audio141153 audio;

    CacheServiceConnection4(Audio141153 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.audio.cacheService = (AudioCacheService) ((ServiceBinder) iBinder).getService();
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.requestLoad("Audio141153_cache.dat");
        Audio141153 audio = this.audio;
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.audio.cacheServiceBound = false;
        this.audio.cacheService = null;
        Audio141153 audio = this.audio;
    }
}
