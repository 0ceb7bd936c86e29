/*
 * Background reconciliation of the cache service's entries with Audio141171's playlist.
 * doInBackground walks the playlist by index and, per item, may clear the cached flag, queue a
 * download, or set STOPPED, STREAMING, PLAYING or PAUSED from the audio service's state, then
 * returns whether anything changed. onPostExecute redraws the list adapter only on change. The
 * audio field must be assigned before execute, since both doInBackground and onPostExecute read
 * it.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask4 extends AsyncTask {

	Audio141171 audio;

	@Override
	protected final Object doInBackground(Object[] objArray) {
		boolean changed = false;
		if ((audio.playlist != null) && (audio.audioCacheService != null)) {
			// Both preferences are read once per run, so a change during a run applies to the next
			// execution.
			boolean checkUsage = PlaybackPrefs.isKeepCached();
			boolean processQueue = PlaybackPrefs.isAutoDownloadEnabled();
			if (audio.audioService != null) {
				// If the service holds another playlist, AudioItem.empty() is used as the current
				// item and the status block for the current item is skipped.
				boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				AudioItem currentItem = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
				int count = audio.playlist.size();
				int index = 0;
				while (true) {
					if (index >= count) break;
					// Cancellation is checked before each item, so an item already being processed
					// still completes.
					if (isCancelled() != false) break;
					AudioItem item = audio.playlist.getItem(index);
					if (item != null) {
						String id = item.getUri();
						boolean isCurrent = item.isSameItem(currentItem);
						if (audio.audioCacheService.contains(id)) {
							CacheItem cacheItem = audio.audioCacheService.getItem(id);
							// A cached entry gets setFlag(id, false) unless keep-cached is on and
							// isItemInUse reports it; with checkUsage=false every cached entry in
							// the playlist is cleared.
							if ((cacheItem.isCached()) && (!checkUsage || !Audio141171.isItemInUse(audio, id))) {
								audio.audioCacheService.setFlag(id, false);
								changed = true;
							}

							CacheState state = cacheItem.getState();
							// With auto-download on, a QUEUED entry starts a download only for a
							// cacheable item that is not an asset.
							if (processQueue && (state == CacheState.QUEUED)) {
								if (item.isCacheable()) {
									if (!item.isAsset()) {
										audio.audioCacheService.downloadAudio(item.getUri(), false, false);
									}
								}
							} else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && (!samePlaylist || (!isCurrent))) {
								// An entry still marked PLAYING or STREAMING that is not the
								// current item of the service's playlist is reset to STOPPED.
								audio.audioCacheService.setStatus(id, CacheState.STOPPED);
								changed = true;
							}
						}

						// The current item's status is copied from the service even if the cache
						// had no entry for it: STREAMING or PLAYING while playing, PAUSED when
						// paused, otherwise left as is.
						if ((samePlaylist) && (isCurrent)) {
							if (audio.audioService.isPlaying()) {
								if (audio.audioService.isStreaming()) {
									audio.audioCacheService.setStatus(id, CacheState.STREAMING);
									changed = true;
								} else {
									audio.audioCacheService.setStatus(id, CacheState.PLAYING);
									changed = true;
								}
							} else if (audio.audioService.isPaused()) {
								audio.audioCacheService.setStatus(id, CacheState.PAUSED);
								changed = true;
							}
						}
					}

					index++;
				}
			} else {
				// With no audio service there is no playback state to compare against, so only the
				// flag clearing runs.
				int count = audio.playlist.size();
				int index = 0;
				while (true) {
					if (index >= count) break;
					if (isCancelled() != false) break;
					AudioItem item = audio.playlist.getItem(index);
					if (item != null) {
						String id = item.getUri();
						if ((audio.audioCacheService.contains(id)) && (audio.audioCacheService.getItem(id).isCached())) {
							if (!checkUsage || !Audio141171.isItemInUse(audio, id)) {
								audio.audioCacheService.setFlag(id, false);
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

			// Without both a playlist and a cache service nothing is reconciled and the result is
			// false.
			changed = false;
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object object) {
		// Only a run that was not cancelled and changed at least one entry calls
		// notifyDataSetChanged, so the rows redraw with the new states.
		boolean changed = ((Boolean) object).booleanValue();
		if ((!isCancelled()) && (changed)) {
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
