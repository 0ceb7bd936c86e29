/*
 * Binds Audio141178 to AudioCacheService: on connection it stores the service, marks it bound and
 * asks it to load the activity's cache file; on disconnection it clears the bound flag and
 * expandTask.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection12 implements ServiceConnection {
	final Audio141178 activity;
	
	CacheServiceConnection12(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onServiceConnected(ComponentName className, IBinder service) {
		activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
		activity.cacheServiceBound = true;
		// The reference must be stored first, since the load request is made through it.
		activity.audioCacheService.requestLoad("Audio141178_cache.dat");
	}
	
	@Override
	public final void onServiceDisconnected(ComponentName className) {
		activity.cacheServiceBound = false;
		activity.expandTask = null;
	}

}
