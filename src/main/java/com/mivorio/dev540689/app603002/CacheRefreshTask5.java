/*
 * Background task that brings the cache service's per-track records in line with the playlist and,
 * when a playback service exists, with the live playback state. doInBackground walks the playlist
 * items, clearing stale cached flags, starting queued downloads when auto-download is on, and
 * stopping or setting playing, streaming and paused statuses. It returns whether any record was
 * written. onPostExecute asks the list adapter to redraw only if something changed and the task
 * was not cancelled. The activity field must be assigned before execute, since the constructor
 * takes nothing and doInBackground dereferences it at once.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {
    Audio141181 activity;

    CacheRefreshTask5() {
    }

    // Brings cache flags and track statuses in line with the playlist and the player; returns whether any changed.
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        if (this.activity.playlist != null && this.activity.audioCacheService != null) {
            boolean queue = PlaybackPrefs.isKeepCached();
            boolean cache = PlaybackPrefs.isAutoDownloadEnabled();
            if (this.activity.audioService != null) {
                // The current item only counts when the activity's playlist matches the service's;
                // otherwise an empty item is used, so no track is treated as current.
                final boolean found = this.activity.playlist.isSamePlaylist(this.activity.audioService.getPlaylist());
                final AudioItem current = (found ? this.activity.audioService.getCurrentItem() : AudioItem.empty());
                int c = this.activity.playlist.size();
                for (int i = 0; i < c; i++) {
                    // Cancellation is checked once per item, so a cancelled task stops mid-list
                    // and returns only the changes it has already made.
                    if (isCancelled()) break;
                    AudioItem e = this.activity.playlist.getItem(i);
                    if (e != null) {
                        String name = e.getUri();
                        boolean sameAsCurrent = e.isSameItem(current);
                        if (this.activity.audioCacheService.contains(name)) {
                            CacheItem cacheItem = this.activity.audioCacheService.getItem(name);
                            // The flag is cleared when queueing is off, or when the cached file is
                            // missing for this path.
                            if (cacheItem.isCached() && (!queue || !this.activity.isCachedFilePresent(name))) {
                                this.activity.audioCacheService.setFlag(name, false);
                                changed = true;
                            }
                            CacheState status = cacheItem.getState();
                            // Queued tracks are downloaded only when auto-download is on, the item
                            // is cacheable and it is not a live stream; a queued status is never
                            // reset here.
                            if (cache && status == CacheState.QUEUED) {
                                if (e.isCacheable() && !e.getTrackType().isLiveStream()) {
                                    this.activity.audioCacheService.downloadAudio(e.getUri(), false, false);
                                }
                            } else if ((status == CacheState.PLAYING || status == CacheState.STREAMING) && !(found && sameAsCurrent)) {
                                // A playing or streaming status on an item that is not the
                                // service's current track is stale. Example: track 2 was playing
                                // and the service moved to track 3, so track 2 becomes STOPPED
                                // here and track 3 gets its status below.
                                this.activity.audioCacheService.setStatus(name, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This runs whether or not the item has a cache record and writes the live
                        // state on every pass, so changed becomes true whenever the current track
                        // is playing or paused.
                        if (found && sameAsCurrent) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.audioCacheService.setStatus(name, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.audioCacheService.setStatus(name, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.audioCacheService.setStatus(name, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without a playback service, only stale cached flags are cleared, and statuses
                // are left as they are.
                int c = this.activity.playlist.size();
                for (int i = 0; i < c; i++) {
                    if (isCancelled()) break;
                    AudioItem e = this.activity.playlist.getItem(i);
                    if (e != null) {
                        String name = e.getUri();
                        if (this.activity.audioCacheService.contains(name)
                                && this.activity.audioCacheService.getItem(name).isCached()
                                && (!queue || !this.activity.isCachedFilePresent(name))) {
                            this.activity.audioCacheService.setFlag(name, false);
                            changed = true;
                        }
                    }
                }
            }
        } else if (this.activity.playlist != null) {
            AudioCacheService cacheService = this.activity.audioCacheService;
        }
        // Boxed because the raw AsyncTask passes its result to onPostExecute as an Object.
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean bool = ((Boolean) result).booleanValue();
        if (!isCancelled() && bool) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
