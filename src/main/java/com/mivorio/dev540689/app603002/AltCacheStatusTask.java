/*
 * Runs in the background to bring each playlist entry's cache record in line with the preferences
 * and, when a player is bound, with the player's state, starting queued downloads along the way.
 * The activity field must be set before execute, because doInBackground reads the activity's
 * playlist and services from the worker thread. Two loops share the flag rule; only the
 * bound-player loop corrects play states and starts downloads. onPostExecute turns the result back
 * into a Boolean and redraws the list only when something changed.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Reconciles cache entries with the playlist and the player off the UI thread, and reports whether
 * any entry changed.
 */
final class AltCacheStatusTask extends AsyncTask {
	/**
	 * Set by the caller before execute; a null value throws in doInBackground.
	 */
	Audio141177 activity;
	

	@Override
	protected final Object doInBackground(Object[] params) {
		boolean modified = false;
		// Without a playlist or cache service nothing is checked and false is returned.
		if (activity.playlist != null && activity.audioCacheService != null) {
			// Both preferences are read once per run, so a change made during the run takes effect
			// on the next run.
			boolean retainPlayed = PlaybackPrefs.isKeepCached();
			boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
			if (activity.audioService != null) {
				// Decides whether the current item may be marked at all. When false, every PLAYING
				// and STREAMING mark below is also cleared.
				boolean isPlayingThisPlaylist = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
				// When another playlist is playing, an empty item stands in so that no entry
				// counts as current.
				AudioItem currentItem = (isPlayingThisPlaylist ? activity.audioService.getCurrentItem() : AudioItem.empty());
				// The size is read once, so items added during the run are not visited.
				int count = activity.playlist.size();
				for (int index = 0; index < count; ++index) {
					// Checked on each item so cancellation stops the loop early.
					if (isCancelled()) break;
					AudioItem item = activity.playlist.getItem(index);
					if (item != null) {
						String itemKey = item.getUri();
						// Computed before the cache check, because the live-state block below
						// needs it even when there is no cache entry.
						boolean match = item.isSameItem(currentItem);
						if (activity.audioCacheService.contains(itemKey)) {
							CacheItem cacheItem = activity.audioCacheService.getItem(itemKey);
							// A flag is cleared unless played items are kept and the cached file
							// exists for the key.
							if (cacheItem.isCached() && (!retainPlayed || !activity.isCachedFileAvailable(itemKey))) {
								// For example, with retainPlayed false every cached flag is
								// cleared; with it true, only entries whose file is gone lose the
								// flag.
								activity.audioCacheService.setFlag(itemKey, false);
								modified = true;
							}
							CacheState cacheState = cacheItem.getState();
							// Queued entries are downloaded only when auto download is on, and
							// only for cacheable items not stored locally.
							if (autoDownload && cacheState == CacheState.QUEUED) {
								if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
									// Starting a download does not set modified.
									activity.audioCacheService.downloadAudio(item.getUri(), false, false);
								}
							} else if (cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) {
								// A PLAYING or STREAMING mark is cleared from every entry except
								// the current one.
								if (!isPlayingThisPlaylist || !match) {
									activity.audioCacheService.setStatus(itemKey, CacheState.STOPPED);
									modified = true;
								}
							}
						}
						// The current item is marked from the live player state; this runs even
						// when the item has no cache entry.
						if (isPlayingThisPlaylist && match) {
							// Playing takes precedence over paused; a stopped player leaves the
							// entry's state unchanged.
							if (activity.audioService.isPlaying()) {
								if (activity.audioService.isStreaming()) {
									activity.audioCacheService.setStatus(itemKey, CacheState.STREAMING);
									modified = true;
								} else {
									activity.audioCacheService.setStatus(itemKey, CacheState.PLAYING);
									modified = true;
								}
							} else if (activity.audioService.isPaused()) {
								activity.audioCacheService.setStatus(itemKey, CacheState.PAUSED);
								modified = true;
							}
						}
					}
				}
			} else {
				// No audio service bound
				int count = activity.playlist.size();
				// With no player bound only flags are cleaned; play states are left unchanged.
				for (int index = 0; index < count; ++index) {
					// Cancellation is checked per item here too.
					if (isCancelled()) break;
					AudioItem item = activity.playlist.getItem(index);
					if (item != null) {
						String itemKey = item.getUri();
						if (activity.audioCacheService.contains(itemKey)) {
							CacheItem cacheItem = activity.audioCacheService.getItem(itemKey);
							if (cacheItem.isCached() && (!retainPlayed || !activity.isCachedFileAvailable(itemKey))) {
								activity.audioCacheService.setFlag(itemKey, false);
								modified = true;
							}
						}
					}
				}
			}
		}
		// Boxed so AsyncTask can pass it to onPostExecute as an Object.
		return Boolean.valueOf(modified);
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		// doInBackground returns a Boolean on every path, so this cast holds.
		Boolean modified = (Boolean)result;
		// A cancelled task does not refresh the list.
		if (!isCancelled()) {
			// The list is redrawn only when an entry actually changed.
			if (modified) {
				// onPostExecute runs on the UI thread, where the adapter may be touched.
				BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
				if (adapter != null) adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	protected final void onCancelled() {
		// Do nothing
	}

}
