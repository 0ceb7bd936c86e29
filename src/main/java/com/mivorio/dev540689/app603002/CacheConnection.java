/*
 * Binds Audio141173 to the audio cache service. On connect it unwraps the binder, stores the
 * service, sets serviceReady and asks the service to load "Audio141173_cache.dat". On disconnect
 * it clears both the flag and the reference.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheConnection implements ServiceConnection {

	final Audio141173 audio;

	CacheConnection(Audio141173 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		audio.cacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
		audio.serviceReady = true;
		audio.cacheService.requestLoad("Audio141173_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		audio.serviceReady = false;
		audio.cacheService = null;
	}
}
