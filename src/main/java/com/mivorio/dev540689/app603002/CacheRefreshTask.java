/*
 * Reconciles the cache service's item records with the playlist and the audio service on a
 * background thread, and returns whether any record changed so that onPostExecute redraws the list
 * only then. The service's current item gets PLAYING, STREAMING or PAUSED, and records that are no
 * longer current go back to STOPPED.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask extends AsyncTask {
	Audio140936 activity;
	
	@Override
	protected final Object doInBackground(Object[] arg) {
		// Stays false when the playlist or the cache service is missing, so the adapter is left
		// alone.
		Object result = new Boolean(false);
		if (activity.playlist != null) {
			if (activity.cacheService != null) {
				AudioItem current = null;
				boolean dataChanged = false;
				boolean keepCached = PlaybackPrefs.isKeepCached();
				boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
				if (activity.audioService != null) {
					boolean isPlaylistCurrent = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
					// When the service plays a different playlist, current is AudioItem.empty()
					// and isPlaylistCurrent is false, so no item gets a live status.
					current = isPlaylistCurrent ? activity.audioService.getCurrentItem() : AudioItem.empty();
					int count = activity.playlist.size();
					for (int i = 0; i < count; i++) {
						// Cancellation is checked before each item, so a cancel stops the loop
						// midway.
						if (isCancelled()) break;
						AudioItem si = activity.playlist.getItem(i);
						if (si != null) {
							String path = si.getUri();
							boolean isCurrent = si.isSameItem(current);
							if (activity.cacheService.contains(path)) {
								CacheItem cacheItem = activity.cacheService.getItem(path);
								// A cached record loses its flag unless keeping is on and the item
								// is kept; for example, with keeping off every cached item is
								// unflagged.
								if (cacheItem.isCached() && !(keepCached && Audio140936.isItemKept(activity, path))) {
									activity.cacheService.setFlag(path, false);
									dataChanged = true;
								}
								CacheState cs = cacheItem.getState();
								// Auto-download starts only for cacheable items that are not live
								// streams, and because of the else-if a QUEUED record is never
								// treated as stale.
								if (autoDownload && cs == CacheState.QUEUED) {
									if (si.isCacheable() && !si.getTrackType().isLiveStream()) {
										activity.cacheService.downloadAudio(si.getUri(), false, false);
									}
								} else if (cs == CacheState.PLAYING || cs == CacheState.STREAMING) {
									// For example, a record left PLAYING from an earlier track
									// becomes STOPPED once the service moves to another item or
									// playlist.
									if (!isPlaylistCurrent || !isCurrent) {
										activity.cacheService.setStatus(path, CacheState.STOPPED);
										dataChanged = true;
									}
								}
							}
							if (isPlaylistCurrent && isCurrent) {
								if (activity.audioService.isPlaying()) {
									if (activity.audioService.isStreaming()) {
										activity.cacheService.setStatus(path, CacheState.STREAMING);
										dataChanged = true;
									} else {
										activity.cacheService.setStatus(path, CacheState.PLAYING);
										dataChanged = true;
									}
								} else if (activity.audioService.isPaused()) {
									activity.cacheService.setStatus(path, CacheState.PAUSED);
									dataChanged = true;
								}
							}
						}
					}
				} else {
					int count = activity.playlist.size();
					for (int i = 0; i < count; i++) {
						if (isCancelled()) break;
						AudioItem si = activity.playlist.getItem(i);
						if (si != null) {
							String path = si.getUri();
							if (activity.cacheService.contains(path)) {
								CacheItem cacheItem = activity.cacheService.getItem(path);
								if (cacheItem.isCached() && !(keepCached && Audio140936.isItemKept(activity, path))) {
									activity.cacheService.setFlag(path, false);
									dataChanged = true;
								}
							}
						}
					}
				}
				result = new Boolean(dataChanged);
			}
		}
		return result;
	}
	
	@Override
	protected final void onCancelled() {
		
	}
	
	@Override
	protected final void onPostExecute(Object arg) {
		final Boolean result = (Boolean)arg;
		if (!isCancelled() && result) {
			BaseAdapter ba = (BaseAdapter)activity.getListAdapter();
			if (ba != null) {
				ba.notifyDataSetChanged();
			}
		}
	}
}
