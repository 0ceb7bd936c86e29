/*
 * Runs off the main thread to bring the cache service's entries for Audio141172's playlist in line
 * with playback. For each playlist index it may clear the cached flag, start a download for a
 * queued item, or set STOPPED, STREAMING, PLAYING or PAUSED from the audio service. The returned
 * Boolean tells whether any entry changed, and the post-execute step redraws the list only then.
 * The audio field must be set before execution.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncTask2 extends AsyncTask {

	Audio141172 audio;

	@Override
	protected final Object doInBackground(Object[] objArray) {
		boolean changed = false;
		if ((audio.playlist != null) && (audio.audioCacheService != null)) {
			// Preferences are sampled once per run.
			boolean checkUsage = PlaybackPrefs.isKeepCached();
			boolean processQueue = PlaybackPrefs.isAutoDownloadEnabled();
			if (audio.audioService != null) {
				// When the service plays another playlist, AudioItem.empty() stands in as the
				// current item and the current-item status block is skipped.
				boolean samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
				AudioItem currentItem = samePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
				int count = audio.playlist.size();
				int index = 0;
				while (true) {
					if (index >= count) break;
					// A cancel is noticed between items, not during one.
					if (isCancelled() != false) break;
					AudioItem item = audio.playlist.getItem(index);
					if (item != null) {
						String id = item.getUri();
						boolean isCurrent = item.isSameItem(currentItem);
						if (audio.audioCacheService.contains(id)) {
							CacheItem cacheItem = audio.audioCacheService.getItem(id);
							// Cached entries get setFlag(id, false) unless keep-cached is on and
							// audio.isCached(id) is true; checkUsage=false clears every cached
							// entry.
							if ((cacheItem.isCached()) && (!checkUsage || !audio.isCached(id))) {
								audio.audioCacheService.setFlag(id, false);
								changed = true;
							}

							CacheState state = cacheItem.getState();
							// Auto-download starts for a QUEUED entry only when the item is
							// cacheable and its track type is not a live stream.
							if (processQueue && (state == CacheState.QUEUED)) {
								if (item.isCacheable()) {
									if (!item.getTrackType().isLiveStream()) {
										audio.audioCacheService.downloadAudio(item.getUri(), false, false);
									}
								}
							} else if (((state == CacheState.PLAYING) || (state == CacheState.STREAMING)) && (!samePlaylist || (!isCurrent))) {
								// An entry left as PLAYING or STREAMING that is not the service's
								// current item is reset to STOPPED.
								audio.audioCacheService.setStatus(id, CacheState.STOPPED);
								changed = true;
							}
						}

						// The current item's status comes from the service and is written even
						// when the cache had no entry; neither playing nor paused leaves it
						// unchanged.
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
				// No audio service means no playback state, so only flag clearing is done.
				int count = audio.playlist.size();
				int index = 0;
				while (true) {
					if (index >= count) break;
					if (isCancelled() != false) break;
					AudioItem item = audio.playlist.getItem(index);
					if (item != null) {
						String id = item.getUri();
						if ((audio.audioCacheService.contains(id)) && (audio.audioCacheService.getItem(id).isCached())) {
							if (!checkUsage || !audio.isCached(id)) {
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

			// With the playlist or cache service missing, nothing is touched and false is
			// returned.
			changed = false;
		}

		return new Boolean(changed);
	}

	@Override
	protected final void onCancelled() {
	}

	@Override
	protected final void onPostExecute(Object object) {
		// The adapter redraws only for a non-cancelled run that changed something.
		boolean changed = ((Boolean) object).booleanValue();
		if ((!isCancelled()) && (changed)) {
			BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
