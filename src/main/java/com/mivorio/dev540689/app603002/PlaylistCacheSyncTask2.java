package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Syncs cache entries with playback state in the background and returns a Boolean telling whether
 * any entry changed.
 */
final class PlaylistCacheSyncTask2 extends AsyncTask {

	Audio141172 audio;

	@Override
	protected final Object doInBackground(Object[] objArray) {
		boolean changed = false;
		// Without both a playlist and a cache service, nothing is changed and the result is false.
		if ((audio.playlist != null) && (audio.audioCacheService != null)) {
			boolean checkUsage = PlaybackPrefs.isUsageCheckEnabled();
			boolean processQueue = PlaybackPrefs.isQueueEnabled();
			if (audio.audioService != null) {
				// No item is current unless the service is playing this playlist.
				boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				AudioItem currentItem = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
				int count = audio.playlist.size();
				int index = 0;
				while (true) {
					if (index >= count) break;
					if (isCancelled() != false) break;
					AudioItem item = audio.playlist.get(index);
					if (item != null) {
						String id = item.getId();
						boolean isCurrent = item.matches(currentItem);
						if (audio.audioCacheService.contains(id)) {
							CacheItem cacheItem = audio.audioCacheService.get(id);
							// A cached flag is cleared unless usage checking is on and the item is
							// in use.
							if ((cacheItem.isCached()) && (!checkUsage || !Audio141172.isItemInUse(audio, id))) {
								audio.audioCacheService.setCached(id, false);
								changed = true;
							}

							CacheState state = cacheItem.getState();
							// Queued items are cached only when they are remote and cacheable.
							if (processQueue && (state == CacheState.QUEUED)) {
								if (item.isCacheable()) {
									if (!item.getLocation().isLocal()) {
										audio.audioCacheService.startCaching(item.getId(), false, false);
									}
								}
							} else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && (!samePlaylist || (!isCurrent))) {
								audio.audioCacheService.setState(id, CacheState.STOPPED);
								changed = true;
							}
						}

						// The current item's state mirrors the service: STREAMING, PLAYING or
						// PAUSED.
						if ((samePlaylist) && (isCurrent)) {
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

					index++;
				}
			} else {
				// With no playback service, only cached flags are cleared.
				int count = audio.playlist.size();
				int index = 0;
				while (true) {
					if (index >= count) break;
					if (isCancelled() != false) break;
					AudioItem item = audio.playlist.get(index);
					if (item != null) {
						String id = item.getId();
						if ((audio.audioCacheService.contains(id)) && (audio.audioCacheService.get(id).isCached())) {
							if (!checkUsage || !Audio141172.isItemInUse(audio, id)) {
								audio.audioCacheService.setCached(id, false);
								changed = true;
							}
						}
					}

					index++;
				}
			}
		} else {
			if (audio.playlist != null) {
				AudioCacheService cacheService = audio.audioCacheService;
			}

			changed = false;
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object object) {
		boolean changed = ((Boolean) object).booleanValue();
		// Redraws only after a completed pass that changed something.
		if ((!isCancelled()) && (changed)) {
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
