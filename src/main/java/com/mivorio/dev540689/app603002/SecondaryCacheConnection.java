/*
 * Binds Audio141170 to the cache service. On connect it stores the service, sets serviceFlag and
 * asks it to load this screen's own cache file. On disconnect it clears serviceFlag and
 * pendingLoad.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryCacheConnection implements ServiceConnection {
	final Audio141170 audio;

	SecondaryCacheConnection(final Audio141170 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		// The binder must be a ServiceBinder wrapping an AudioCacheService; any other type throws
		// ClassCastException here.
		this.audio.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.audio.serviceFlag = true;
		this.audio.cacheService.requestLoad("Audio141170_cache.dat");
	}

	public final void onServiceDisconnected(final ComponentName name) {
		// On disconnect the cached state is cleared, so the screen stops using stale cache data.
		this.audio.serviceFlag = false;
		this.audio.pendingLoad = null;
	}
}
