/*
 * Connects the cache service to an Audio140978. On connect it unwraps the service from the
 * ServiceBinder, stores it on the Audio140978, raises shouldRebind and asks the service to load a
 * fixed cache file. On disconnect it lowers the flag and calls onCacheDisconnected.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio140978CacheConnection implements ServiceConnection {
	final Audio140978 audio;

	Audio140978CacheConnection(Audio140978 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		// shouldRebind is true only while the cache service is connected and false after
		// disconnect.
		audio.shouldRebind = true;
		// The cache file name is fixed per activity class.
		audio.audioCacheService.requestLoad("Audio140978_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.shouldRebind = false;
		audio.onCacheDisconnected();
	}
}
