package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Syncs cache-item states and manual-playback flags with the playback service off the UI thread,
 * then refreshes the list if anything changed.
 */
final class CacheSyncTask extends AsyncTask {
	AudioActivity audio;

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object obj) {
		// doInBackground always returns a Boolean, so this cast and unboxing cannot see null.
		Boolean changed = (Boolean) obj;
		if (!isCancelled() && changed.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		boolean changed;
		if (audio.playlist != null && audio.audioCacheService != null) {
			boolean clearOldNonManual = PlaybackPrefs.clearOldNonManual();
			boolean prefetchNext = PlaybackPrefs.prefetchNext();
			if (audio.audioService != null) {
				boolean playlistMatches = audio.playlist.isSameAs(audio.audioService.getPlaylist());
				// With a different playlist an empty item is compared, so no playlist entry counts
				// as the current one.
				AudioItem serviceItem = playlistMatches ? audio.audioService.getCurrentItem() : AudioItem.createEmpty();
				int count = audio.playlist.size();
				changed = false;
				// Checks isCancelled on each item so a cancelled sync stops early; changes already
				// made stay.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem audioItem = audio.playlist.get(i);
					if (audioItem != null) {
						String id = audioItem.getId();
						boolean matches = audioItem.matches(serviceItem);
						if (audio.audioCacheService.hasItem(id)) {
							CacheItem cacheItem = audio.audioCacheService.getItem(id);
							// Manual playback is cleared unless clearOldNonManual is on and the
							// item is pinned.
							if (cacheItem.isManualPlayback() && !(clearOldNonManual && AudioActivity.isPinned(audio, id))) {
								audio.audioCacheService.setManualPlayback(id, false);
								changed = true;
							}
							CacheState state = cacheItem.getState();
							// With prefetch on, queued items start caching only when downloadable
							// and not local.
							if (prefetchNext && state == CacheState.QUEUED) {
								if (audioItem.isDownloadable() && !audioItem.getSource().isLocal()) {
									audio.audioCacheService.startCaching(audioItem.getId(), false, false);
								}
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistMatches || !matches)) {
								audio.audioCacheService.setState(id, CacheState.STOPPED);
								changed = true;
							}
						}
						// This runs after the reset above, so the current item ends up PLAYING,
						// STREAMING or PAUSED.
						if (playlistMatches && matches) {
							if (audio.audioService.isPlaying()) {
								if (audio.audioService.isStreaming()) {
									audio.audioCacheService.setState(id, CacheState.STREAMING);
									changed = true;
								} else {
									audio.audioCacheService.setState(id, CacheState.PLAYING);
									changed = true;
								}
							} else if (audio.audioService.isPaused()) {
								audio.audioCacheService.setState(id, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				// Without a playback service only manual-playback flags are cleared; cache states
				// are left as they are.
				int count = audio.playlist.size();
				changed = false;
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem audioItem = audio.playlist.get(i);
					if (audioItem != null) {
						String id = audioItem.getId();
						if (audio.audioCacheService.hasItem(id) && audio.audioCacheService.getItem(id).isManualPlayback()
								&& !(clearOldNonManual && AudioActivity.isPinned(audio, id))) {
							audio.audioCacheService.setManualPlayback(id, false);
							changed = true;
						}
					}
				}
			}
		} else {
			changed = false;
		}
		return new Boolean(changed);
	}
}
