package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
	final Audio141150 audio;

	CacheServiceConnection2(Audio141150 audio)
	{
		this.audio = audio;
	}


	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// audioCacheBound tracks whether the cache service is connected; loading then starts with
		// this class's own cache file.
		audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		audio.audioCacheBound = true;
		audio.audioCacheService.requestLoad("Audio141150_cache.dat");
	}


	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		// Cleared before the service reference is dropped.
		audio.audioCacheBound = false;
		audio.audioCacheService = null;
	}
}
