/*
 * Brings the cache service's flags and states for Audio141166's playlist into line with what the
 * audio service is doing, on a background thread, and redraws the list if anything changed.
 * doInBackground walks the playlist once. For each item it can clear a complete flag, request a
 * queued download again, stop a stale PLAYING or STREAMING entry, or mark the current item
 * STREAMING, PLAYING or PAUSED. When no audio service is bound, it only clears flags. The Boolean
 * it returns reaches onPostExecute, which calls notifyDataSetChanged on the adapter.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStatusTask extends AsyncTask {
	/**
	 * No constructor sets this, so the caller must assign it before execute; doInBackground reads
	 * it at once.
	 */
	Audio141166 audio;

	protected final Object doInBackground(Object[] params) {
		final boolean shouldRemoveCompleted;
		final boolean shouldRemoveQueue;
		boolean changed = false;
		// Without a playlist or a bound cache service there is nothing to reconcile, so the task
		// reports no change.
		if (this.audio.playlist == null || this.audio.audioCacheService == null) {
			return Boolean.valueOf(changed);
		}
		shouldRemoveCompleted = PlaybackPrefs.isKeepCached();
		shouldRemoveQueue = PlaybackPrefs.isAutoDownloadEnabled();
		AudioItem currentItem = null;
		if (this.audio.audioService != null) {
			final boolean playlistContainsCurrent;
			playlistContainsCurrent = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
			if (playlistContainsCurrent) {
				currentItem = this.audio.audioService.getCurrentItem();
			} else {
				// When the screen's playlist is not the one the service holds, this empty item is
				// used so that no entry matches as current.
				currentItem = AudioItem.empty();
			}
			final int count = this.audio.playlist.size();
			int index = 0;
			while (index < count) {
				// Checked once per item so a cancelled task stops midway; changes already made
				// stay, and the flag gathered so far is returned.
				if (isCancelled()) {
					return Boolean.valueOf(changed);
				}
				final AudioItem item = this.audio.playlist.getItem(index);
				index++;
				if (item == null) {
					continue;
				}
				final String id = item.getUri();
				final boolean isCurrent;
				isCurrent = item.isSameItem(currentItem);
				if (this.audio.audioCacheService.contains(id)) {
					CacheItem cacheItem = this.audio.audioCacheService.getItem(id);
					// Completed items lose their complete flag unless keeping cached items is on
					// and the downloaded file still exists.
					if (cacheItem.isCached() && !(shouldRemoveCompleted && Audio141166.isCachedLocally(this.audio, id))) {
						this.audio.audioCacheService.setFlag(id, false);
						changed = true;
					}
					final CacheState state;
					state = cacheItem.getState();
					// Queued downloadable items whose file does not exist are requested again
					// when automatic download is enabled.
					if (shouldRemoveQueue && state == CacheState.QUEUED) {
						if (item.isCacheable()) {
							if (!Audio141166.isCachedLocally(this.audio, item.getUri())) {
								this.audio.audioCacheService.downloadAudio(item.getUri(), false, false);
							}
						}
					} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
						// A PLAYING or STREAMING entry that is not the service's current item is
						// set to STOPPED, for example the previous track after a skip.
						if (!playlistContainsCurrent || !isCurrent) {
							this.audio.audioCacheService.setStatus(id, CacheState.STOPPED);
							changed = true;
						}
					}
				}
				// While the service plays or pauses, the current item's status is rewritten on
				// every run, so changed is true and the list redraws each time. A stopped service
				// leaves the status as is.
				if (playlistContainsCurrent && isCurrent) {
					if (this.audio.audioService.isPlaying()) {
						if (this.audio.audioService.isStreaming()) {
							this.audio.audioCacheService.setStatus(id, CacheState.STREAMING);
							changed = true;
						} else {
							this.audio.audioCacheService.setStatus(id, CacheState.PLAYING);
							changed = true;
						}
					} else if (this.audio.audioService.isPaused()) {
						this.audio.audioCacheService.setStatus(id, CacheState.PAUSED);
						changed = true;
					}
				}
			}
		} else {
			// With no audio service bound, only complete flags are cleared and states are left
			// untouched.
			final int count = this.audio.playlist.size();
			int index = 0;
			while (index < count) {
				if (isCancelled()) {
					return Boolean.valueOf(changed);
				}
				final AudioItem item = this.audio.playlist.getItem(index);
				index++;
				if (item == null) {
					continue;
				}
				final String id = item.getUri();
				if (this.audio.audioCacheService.contains(id) && this.audio.audioCacheService.getItem(id).isCached() && !(shouldRemoveCompleted && Audio141166.isCachedLocally(this.audio, id))) {
					this.audio.audioCacheService.setFlag(id, false);
					changed = true;
				}
			}
		}
		return Boolean.valueOf(changed);
	}

	protected final void onCancelled() {
	}

	protected final void onPostExecute(Object result) {
		final Boolean changed = (Boolean) result;
		if (!isCancelled() && changed.booleanValue()) {
			final BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
