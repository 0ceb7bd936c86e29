/*
 * Background pass over the activity's current playlist that brings each cache entry's flag and
 * state in line with the playback service, then refreshes the list adapter if anything changed.
 * doInBackground reads the audio field, which must be set before execute, and returns a Boolean.
 * onPostExecute notifies the adapter only when that Boolean is true and the task was not
 * cancelled.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask extends AsyncTask {
	Audio141170 audio;

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object result) {
		Boolean changed = (Boolean) result;
		if (!isCancelled() && changed.booleanValue()) {
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final Object doInBackground(Object params[]) {
		boolean changed;
		// Without a playlist or a cache service nothing is touched and false is returned.
		if (audio.currentPlaylist != null && audio.cacheService != null) {
			boolean clearOldNonManual = PlaybackPrefs.isKeepCached();
			boolean prefetchNext = PlaybackPrefs.isAutoDownloadEnabled();
			if (audio.audioService != null) {
				boolean playlistMatches = audio.currentPlaylist.isSamePlaylist(audio.audioService.getPlaylist());
				// When the service plays a different playlist, items are compared against
				// AudioItem.empty() instead.
				AudioItem serviceItem = playlistMatches ? audio.audioService.getCurrentItem() : AudioItem.empty();
				int count = audio.currentPlaylist.size();
				changed = false;
				// Checking isCancelled on each step lets cancel stop the pass early.
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem audioItem = audio.currentPlaylist.getItem(i);
					if (audioItem != null) {
						String id = audioItem.getUri();
						boolean matches = audioItem.isSameItem(serviceItem);
						if (audio.cacheService.contains(id)) {
							CacheItem cacheItem = audio.cacheService.getItem(id);
							// Clears the flag on cached entries unless isKeepCached() is on and
							// the activity reports the id as cached.
							if (cacheItem.isCached() && !(clearOldNonManual && audio.isCached(id))) {
								audio.cacheService.setFlag(id, false);
								changed = true;
							}
							CacheState state = cacheItem.getState();
							// With auto-download on, a queued, cacheable, non-live item starts
							// downloading; otherwise a PLAYING or STREAMING entry that is not the
							// service's current item is set to STOPPED.
							if (prefetchNext && state == CacheState.QUEUED) {
								if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
									audio.cacheService.downloadAudio(audioItem.getUri(), false, false);
								}
							} else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistMatches || !matches)) {
								audio.cacheService.setStatus(id, CacheState.STOPPED);
								changed = true;
							}
						}
						// The service's current item gets STREAMING, PLAYING or PAUSED to match
						// the service; if it is neither playing nor paused, its state is left
						// unchanged.
						if (playlistMatches && matches) {
							if (audio.audioService.isPlaying()) {
								if (audio.audioService.isStreaming()) {
									audio.cacheService.setStatus(id, CacheState.STREAMING);
									changed = true;
								} else {
									audio.cacheService.setStatus(id, CacheState.PLAYING);
									changed = true;
								}
							} else if (audio.audioService.isPaused()) {
								audio.cacheService.setStatus(id, CacheState.PAUSED);
								changed = true;
							}
						}
					}
				}
			} else {
				int count = audio.currentPlaylist.size();
				changed = false;
				for (int i = 0; i < count && !isCancelled(); i++) {
					AudioItem audioItem = audio.currentPlaylist.getItem(i);
					if (audioItem != null) {
						String id = audioItem.getUri();
						if (audio.cacheService.contains(id) && audio.cacheService.getItem(id).isCached()
								&& !(clearOldNonManual && audio.isCached(id))) {
							audio.cacheService.setFlag(id, false);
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
