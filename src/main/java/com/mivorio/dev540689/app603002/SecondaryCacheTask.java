/*
 * Runs the same reconciliation as CacheStatusTask, on a background thread, for Audio141169's
 * playlist, and redraws the list when a flag or state changed. The checks differ. A completed
 * entry keeps its flag only if keeping cached items is on and isItemInUse holds for its URI. A
 * queued cacheable entry is requested again only when no file exists at its URI path. With no
 * audio service bound, only complete flags are cleared.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

import java.io.File;

final class SecondaryCacheTask extends AsyncTask {
	/**
	 * No constructor sets this, so the caller must assign it before execute.
	 */
	Audio141169 audio;

	protected final Object doInBackground(Object[] params) {
		final boolean shouldRemoveCompleted;
		final boolean shouldRemoveQueue;
		boolean changed = false;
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
				// With a different playlist in the service, this empty item matches nothing, so
				// every PLAYING or STREAMING entry is stopped.
				currentItem = AudioItem.empty();
			}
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
				final boolean isCurrent;
				isCurrent = item.isSameItem(currentItem);
				if (this.audio.audioCacheService.contains(id)) {
					CacheItem cacheItem = this.audio.audioCacheService.getItem(id);
					if (cacheItem.isCached() && !(shouldRemoveCompleted && Audio141169.isItemInUse(this.audio, id))) {
						this.audio.audioCacheService.setFlag(id, false);
						changed = true;
					}
					final CacheState state;
					state = cacheItem.getState();
					if (shouldRemoveQueue && state == CacheState.QUEUED) {
						if (item.isCacheable()) {
							// The URI is used directly as a file path. A download is requested
							// only when that file is missing, with both extra arguments false.
							if (!new File(item.getUri()).exists()) {
								this.audio.audioCacheService.downloadAudio(item.getUri(), false, false);
							}
						}
					} else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
						if (!playlistContainsCurrent || !isCurrent) {
							this.audio.audioCacheService.setStatus(id, CacheState.STOPPED);
							changed = true;
						}
					}
				}
				// Example: if the service is playing the current item from a stream, it is set to
				// STREAMING; if paused, to PAUSED. In both cases the list redraws.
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
				if (this.audio.audioCacheService.contains(id) && this.audio.audioCacheService.getItem(id).isCached() && !(shouldRemoveCompleted && Audio141169.isItemInUse(this.audio, id))) {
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
		// A cancelled task or a pass with no change leaves the adapter alone.
		if (!isCancelled() && changed.booleanValue()) {
			final BaseAdapter adapter = (BaseAdapter) this.audio.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}
}
