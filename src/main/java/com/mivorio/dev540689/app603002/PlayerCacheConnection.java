/*
 * Binds Audio141166 to the cache service. On connect it unwraps the service from the binder, marks
 * it bound and asks it to load this screen's cache file. On disconnect it clears the bound mark
 * and the pending playlist.
 */
package com.mivorio.dev540689.app603002;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerCacheConnection implements ServiceConnection {
	final Audio141166 audio;

	PlayerCacheConnection(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void onServiceConnected(final ComponentName name, final IBinder service) {
		this.audio.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
		this.audio.serviceBoundFlag = true;
		this.audio.audioCacheService.requestLoad("Audio141166_cache.dat");
	}

	public final void onServiceDisconnected(final ComponentName name) {
		this.audio.serviceBoundFlag = false;
		Audio141166.clearPendingPlaylist(this.audio);
	}
}
