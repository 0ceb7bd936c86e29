/*
 * Links Audio141172 to the audio cache service through the binder's getService(). A connection
 * stores the service, sets audioBound and requests "Audio141172_cache.dat". A disconnect resets
 * audioBound and nulls audioCacheService.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection9 implements ServiceConnection {

	final Audio141172 audio;

	CacheServiceConnection9(Audio141172 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName componentName, IBinder binder) {
		audio.audioCacheService = ((AudioCacheService) ((ServiceBinder) binder).getService());
		audio.audioBound = true;
		audio.audioCacheService.requestLoad("Audio141172_cache.dat");
	}

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		audio.audioBound = false;
		audio.audioCacheService = null;
	}
}
