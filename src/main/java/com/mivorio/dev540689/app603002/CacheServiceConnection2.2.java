package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection2 implements ServiceConnection {
	final AudioActivity2 audio;

	CacheServiceConnection2(AudioActivity2 audio)
	{
		this.audio = audio;
	}


	@Override
	public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
		// shouldRebind tracks whether the cache service is connected; loading then starts with
		// this class's own cache file.
		audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
		audio.shouldRebind = true;
		audio.audioCacheService.requestLoad("Audio141150_cache.dat");
		AudioActivity2.getListPosition();
	}


	@Override
	public final void onServiceDisconnected(ComponentName componentname) {
		// Cleared before onCacheDisconnected runs, so that callback sees the service as gone.
		audio.shouldRebind = false;
		audio.onCacheDisconnected();
		AudioActivity2.getListPosition();
	}
}
