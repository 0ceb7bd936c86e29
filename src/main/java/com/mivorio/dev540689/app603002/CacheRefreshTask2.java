/*
 * Brings the cache service's per-item flags and statuses in line with the playlist and the
 * playback service on a background thread, then refreshes the list if anything changed.
 * doInBackground walks the playlist. It clears cached flags whose file is gone or whose caching is
 * off, and resets stale PLAYING/STREAMING statuses to STOPPED. It starts downloads for QUEUED
 * items when auto-download is on, and writes the live status of the current item. The Boolean it
 * returns reaches onPostExecute, which notifies the adapter. The activity field must be set before
 * execute, because doInBackground dereferences it at once.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask2 extends AsyncTask {
    Audio140946 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        boolean itemsChanged = false;
        // Without both a playlist and a cache service nothing is checked, and the task returns
        // false.
        if (this.activity.playlist == null || this.activity.cacheService == null) {
            if (this.activity.playlist != null) {
                AudioCacheService service = this.activity.cacheService;
            }
        } else {
            // Both preferences are read once, so every item in this run is judged against the same
            // settings.
            boolean cachingEnabled = PlaybackPrefs.isKeepCached();
            boolean autoDownloadEnabled = PlaybackPrefs.isAutoDownloadEnabled();
            if (this.activity.playbackService != null) {
                // The current item only counts when the service holds the same playlist; otherwise
                // items are compared against AudioItem.empty().
                boolean playlistActive = this.activity.playlist.isSamePlaylist(this.activity.playbackService.getPlaylist());
                AudioItem playingItem = playlistActive ? this.activity.playbackService.getCurrentItem() : AudioItem.empty();
                int playlistItemCount = this.activity.playlist.size();
                for (int i = 0; i < playlistItemCount; i++) {
                    // Checked before each item, so a cancelled run stops early and returns the
                    // change flag gathered so far.
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem item = this.activity.playlist.getItem(i);
                    if (item != null) {
                        String audioKey = item.getUri();
                        boolean itemIsPlaying = item.isSameItem(playingItem);
                        if (this.activity.cacheService.contains(audioKey)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(audioKey);
                            // A cached item loses its flag when caching is off or its file is
                            // missing. For example, cachingEnabled false clears the flag of every
                            // cached item, whether or not the file exists.
                            if (cacheItem.isCached() && !(cachingEnabled && this.activity.cachedFileExists(audioKey))) {
                                this.activity.cacheService.setFlag(audioKey, false);
                                itemsChanged = true;
                            }
                            CacheState itemStatus = cacheItem.getState();
                            // With auto-download on, a QUEUED item starts downloading if it is
                            // cacheable and not an asset. Otherwise, a PLAYING or STREAMING status
                            // becomes STOPPED unless this is the item now playing in the active
                            // playlist.
                            if (!autoDownloadEnabled || itemStatus != CacheState.QUEUED) {
                                if ((itemStatus == CacheState.PLAYING || itemStatus == CacheState.STREAMING) && (!playlistActive || !itemIsPlaying)) {
                                    this.activity.cacheService.setStatus(audioKey, CacheState.STOPPED);
                                    itemsChanged = true;
                                }
                            } else if (item.isCacheable() && !item.isAsset()) {
                                // Starting a download does not set itemsChanged, so on its own it
                                // causes no list refresh.
                                this.activity.cacheService.downloadAudio(item.getUri(), false, false);
                            }
                        }
                        // Only the playing item of an active playlist gets its live status
                        // written. When the service is neither playing nor paused, that item's
                        // status is left as it was.
                        if (!playlistActive || !itemIsPlaying) {
                            continue;
                        } else if (this.activity.playbackService.isPlaying()) {
                            if (this.activity.playbackService.isStreaming()) {
                                this.activity.cacheService.setStatus(audioKey, CacheState.STREAMING);
                            } else {
                                this.activity.cacheService.setStatus(audioKey, CacheState.PLAYING);
                            }
                            itemsChanged = true;
                        } else if (this.activity.playbackService.isPaused()) {
                            this.activity.cacheService.setStatus(audioKey, CacheState.PAUSED);
                            itemsChanged = true;
                        }
                    }
                }
            } else {
                // Without a playback service only the cached-flag check runs, and playback
                // statuses are left untouched.
                int itemCount = this.activity.playlist.size();
                for (int n = 0; n < itemCount; n++) {
                    if (isCancelled()) {
                        break;
                    }
                    AudioItem song = this.activity.playlist.getItem(n);
                    if (song != null) {
                        String key = song.getUri();
                        if (this.activity.cacheService.contains(key)
                                && this.activity.cacheService.getItem(key).isCached()
                                && !(cachingEnabled && this.activity.cachedFileExists(key))) {
                            this.activity.cacheService.setFlag(key, false);
                            itemsChanged = true;
                        }
                    }
                }
            }
        }
        // True means at least one setFlag or setStatus call was made during this run.
        return new Boolean(itemsChanged);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean itemsChanged = (Boolean) result;
        // A cancelled task skips the refresh even if items changed. AsyncTask delivers
        // onPostExecute on the UI thread, where notifyDataSetChanged can run.
        if (!isCancelled() && itemsChanged.booleanValue()) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
}
