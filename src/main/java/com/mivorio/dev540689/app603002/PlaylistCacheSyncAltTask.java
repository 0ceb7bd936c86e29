/*
 * Reconciles the cache service's per-url entries with the screen's playlist on a background
 * thread, and reports whether any entry changed. doInBackground walks the playlist and clears
 * cached flags that no longer hold. It re-requests downloads for queued items, stops playing or
 * streaming entries that are not the player's current item, and stamps the current item with the
 * player's live state. onPostExecute redraws the list only when the result is true and the task
 * was not cancelled.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PlaylistCacheSyncAltTask extends AsyncTask<Object, Object, Object> {
    /**
     * No constructor sets this field; it must be assigned before execute, since doInBackground
     * dereferences it first.
     */
    Audio141153 audio;

    // Brings the cache entries of the playlist in line with the preferences and the player's state.
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean anyChanged = false;
        boolean changed;
        // With no playlist or no cache service nothing is touched and the result is false.
        if (this.audio.playlist == null || this.audio.cacheService == null) {
            if (this.audio.playlist != null) {
                AudioCacheService cacheService = this.audio.cacheService;
            }
            changed = false;
        } else {
            int i;
            String url;
            boolean isCurrent;
            CacheItem cacheItem;
            CacheState state;
            boolean cacheEnabled = PlaybackPrefs.isKeepCached();
            boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
            if (this.audio.audioService != null) {
                boolean samePlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                // If the screen's playlist is not the one the service plays, the empty item stands
                // in as current. Then no entry matches, and every playing or streaming entry is
                // stopped below.
                AudioItem current = samePlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.audio.playlist.size();
                changed = false;
                i = 0;
                // A cancel stops the walk at the next item, so the result then covers only the
                // items already visited.
                while (i < count && !isCancelled()) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        url = item.getUri();
                        isCurrent = item.isSameItem(current);
                        if (this.audio.cacheService.contains(url)) {
                            cacheItem = this.audio.cacheService.getItem(url);
                            // A cached entry is cleared unless caching is on and the isCachedLocally
                            // check passes for this url.
                            if (cacheItem.isCached() && !(cacheEnabled && Audio141153.isCachedLocally(this.audio, url))) {
                                this.audio.cacheService.setFlag(url, false);
                                changed = true;
                            }
                            state = cacheItem.getState();
                            // Auto-download re-queues QUEUED entries, but only for cacheable items
                            // that are not live streams.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                    // Requesting a download does not set changed, so re-queuing
                                    // alone never redraws the list.
                                    this.audio.cacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent)) {
                                // Example: an entry still marked STREAMING after the player moved
                                // to another track becomes STOPPED. The current item is excluded
                                // here because its state is set just below.
                                this.audio.cacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        if (samePlaylist && isCurrent) {
                            // Playing takes precedence over paused. A current item that is in
                            // neither state keeps its state.
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.audio.cacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.audio.audioService.isPaused()) {
                                this.audio.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    } else {
                        // changed is never reset inside the loop, so once any item changes the
                        // result stays true. A null item only carries the value forward.
                        changed = anyChanged;
                    }
                    i++;
                    anyChanged = changed;
                }
                changed = anyChanged;
            } else {
                // Without a playback service only stale cached flags are cleared, and playback
                // states are left alone.
                int count = this.audio.playlist.size();
                boolean cleared = false;
                for (i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = this.audio.playlist.getItem(i);
                    if (item != null) {
                        url = item.getUri();
                        if (this.audio.cacheService.contains(url)) {
                            cacheItem = this.audio.cacheService.getItem(url);
                            if (cacheItem.isCached() && !(cacheEnabled && Audio141153.isCachedLocally(this.audio, url))) {
                                this.audio.cacheService.setFlag(url, false);
                                cleared = true;
                            }
                        }
                    }
                }
                changed = cleared;
            }
        }
        // The result is always a non-null Boolean, which onPostExecute unboxes without a check.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        if (!isCancelled() && changed.booleanValue()) {
            BaseAdapter baseAdapter = (BaseAdapter) this.audio.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
