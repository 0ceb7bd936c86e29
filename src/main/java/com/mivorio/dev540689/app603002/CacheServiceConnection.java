/*
 * Binds Audio140936 to the audio cache service: on connect it stores the service, marks it bound
 * and asks it to load the activity's cache data file; on disconnect it clears the flag and the
 * cache state.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection implements ServiceConnection {
	final Audio140936 activity;
	
	CacheServiceConnection(Audio140936 arg) {
		activity = arg;
	}
	
	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.cacheService = (AudioCacheService)((ServiceBinder)binder).getService();
		activity.cacheBound = true;
		activity.cacheService.requestLoad("Audio140936_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName name) {
		activity.cacheBound = false;
		Audio140936.clearCacheState(activity);
	}
}
