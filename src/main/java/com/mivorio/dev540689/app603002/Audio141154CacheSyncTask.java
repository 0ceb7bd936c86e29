/*
 * Runs over every item of the activity's playlist on a background thread and keeps the cache
 * service in step with playback. It clears cache flags that pinning no longer justifies, starts
 * queued downloads, and rewrites states so that only the service's current item shows as playing,
 * streaming or paused. It reads the activity's playlist, cacheService and audioService fields, so
 * those and the activity field must be set before execute. The Boolean it returns says whether
 * anything was written, and onPostExecute uses it on the UI thread to refresh the list.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the player's state.
final class Audio141154CacheSyncTask extends AsyncTask {
    /**
     * Must be assigned before the task runs, since doInBackground dereferences it with no null
     * check.
     */
    Audio141154 activity;

    @Override
    protected final Object doInBackground(Object[] params) {
        // Each path below assigns this before the return, and any write to the cache service sets
        // it true.
        boolean changed;
        if (activity.playlist != null && activity.cacheService != null) {
            boolean pinningEnabled = PlaybackPrefs.isKeepCached();
            boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
            // With no audio service, only the flag-clearing loop in the else branch runs, and
            // stored states are left as they are.
            if (activity.audioService != null) {
                // The current item counts only when the service plays this same playlist.
                // Otherwise the empty item matches no entry.
                boolean sameList = activity.playlist.isSamePlaylist(activity.audioService.getPlaylist());
                AudioItem current = sameList ? activity.audioService.getCurrentItem() : AudioItem.empty();
                int count = activity.playlist.size();
                changed = false;
                // Cancellation is checked before each item, so a cancelled run stops partway and
                // keeps the writes it has already made.
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        // This is computed even when the lists differ, so it is only used together
                        // with sameList.
                        boolean isCurrent = item.isSameItem(current);
                        if (activity.cacheService.contains(url)) {
                            CacheItem cacheItem = activity.cacheService.getItem(url);
                            // A flagged entry keeps its flag only when pinning is enabled and the
                            // track is pinned. Every other flag is cleared.
                            if (cacheItem.isCached() && !(pinningEnabled && Audio141154.isTrackPinned(activity, url))) {
                                activity.cacheService.setFlag(url, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // Queued entries start downloading only with auto download on, and
                            // only for cacheable non-local items. This branch never sets changed.
                            if (autoDownload && state == CacheState.QUEUED) {
                                if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                    activity.cacheService.downloadAudio(item.getUri(), false, false);
                                }
                            } else if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && !(sameList && isCurrent)) {
                                activity.cacheService.setStatus(url, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status is written from the live player state. A
                        // stopped player leaves it unchanged.
                        if (sameList && isCurrent) {
                            // A playing item is written as STREAMING or PLAYING. It is written as
                            // PAUSED only when it is not playing.
                            if (activity.audioService.isPlaying()) {
                                if (activity.audioService.isStreaming()) {
                                    activity.cacheService.setStatus(url, CacheState.STREAMING);
                                    changed = true;
                                } else {
                                    activity.cacheService.setStatus(url, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else if (activity.audioService.isPaused()) {
                                activity.cacheService.setStatus(url, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                int count = activity.playlist.size();
                changed = false;
                for (int i = 0; i < count && !isCancelled(); i++) {
                    AudioItem item = activity.playlist.getItem(i);
                    if (item != null) {
                        String url = item.getUri();
                        if (activity.cacheService.contains(url) && activity.cacheService.getItem(url).isCached()
                                && !(pinningEnabled && Audio141154.isTrackPinned(activity, url))) {
                            activity.cacheService.setFlag(url, false);
                            changed = true;
                        }
                    }
                }
            }
        } else {
            if (activity.playlist != null) {
                AudioCacheService cacheService = activity.cacheService;
            }
            changed = false;
        }
        // The boxed result goes to onPostExecute, which unboxes it without a null check, and every
        // path here returns a non-null value.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // The list is redrawn only for a completed run that changed something.
        if (!isCancelled() && changed.booleanValue()) {
            // The adapter must be a BaseAdapter for this cast to succeed. A null adapter is
            // skipped.
            BaseAdapter baseAdapter = (BaseAdapter) activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
    }
}
