/*
 * Reconciles each playlist entry's cache record on a background thread, then redraws the list on
 * the UI thread if anything changed. doInBackground walks the activity's playlist by index and
 * returns a Boolean, which AsyncTask passes to onPostExecute. With an audio service it also marks
 * the current item PLAYING, STREAMING or PAUSED, stops entries that are no longer current and
 * starts downloads for QUEUED entries; without one it only clears flags. Each change goes straight
 * to the cache service, so work done before a cancel stays.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

    // Clears stale cache flags and syncs each playlist item's cache status with the playback service.
    final class CacheSyncTask6 extends AsyncTask {
        /**
         * Must be assigned before execute; doInBackground dereferences it without a null check.
         */
        Audio141182 audio;

        @Override
        protected final Object doInBackground(Object params[]) {
            // changed is the result: true when any cache entry changed, so the list must redraw.
            boolean changed = false, samePlaylist = false;
            // With no playlist or no cache service there is nothing to reconcile, so the task
            // returns false and onPostExecute skips the redraw.
            if(audio.playlist == null)
                return Boolean.valueOf(changed);
            if(audio.cacheService == null)
                return Boolean.valueOf(changed);
            samePlaylist = false;
            // Both preferences are read once per run, so a change made during the loop only takes
            // effect on the next run.
            boolean keepCached = PlaybackPrefs.isKeepCached();
            boolean autoCache = PlaybackPrefs.isAutoDownloadEnabled();
            if(audio.audioService != null)
            {
                samePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                AudioItem currentItem;
                // When the service holds another playlist, currentItem is AudioItem.empty() and
                // samePlaylist is false, so every PLAYING or STREAMING entry becomes STOPPED and
                // no entry gets a new playing state.
                if(samePlaylist)
                    currentItem = audio.audioService.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int index = 0;
                int playlistSize = audio.playlist.size();
                do
                {
                    // Checking isCancelled on every pass lets cancel stop the walk between items;
                    // an empty playlist leaves on the first pass with changed still false.
                    if(index >= playlistSize || isCancelled())
                        break;
                    AudioItem listItem = audio.playlist.getItem(index);
                    if(listItem != null)
                    {
                        String key = listItem.getUri();
                        boolean sameItem = listItem.isSameItem(currentItem);
                        if(audio.cacheService.contains(key)) {
                            CacheItem cacheItem = audio.cacheService.getItem(key);
                            if(cacheItem.isCached()) {
                                // Example: with keepCached false every cached entry loses its
                                // flag; with keepCached true only entries for which isKeptItem
                                // returns false do.
                                if(((!keepCached) ||		(!Audio141182.isKeptItem(audio, key))))
                                {
                                    audio.cacheService.setFlag(key, false);
                                    changed = true;
                                }
                            }
                            CacheState cacheState = cacheItem.getState();
                            // Because of the else-if, a QUEUED entry is never set to STOPPED here,
                            // even when it is not the current item.
                            if((autoCache) && (cacheState == CacheState.QUEUED)) {
                                if(((listItem.isCacheable()) && (listItem.getTrackType().isLiveStream() == false))) {
                                    audio.cacheService.downloadAudio(listItem.getUri(), false, false);
                                }
                            }
                            else if(((cacheState == CacheState.PLAYING) || (cacheState == CacheState.STREAMING)) && ((!samePlaylist) || (!sameItem)))
                            {
                                audio.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // This block runs whether or not the cache service contains the key.
                        if((samePlaylist) && (sameItem)) {

                            // Playing takes precedence over paused; a service that is neither
                            // leaves the status and changed as they were.
                            if(audio.audioService.isPlaying()) {

                                if(audio.audioService.isStreaming()) {
                                    audio.cacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                }
                                else
                                {
                                    audio.cacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else
                            if(audio.audioService.isPaused())
                            {
                                audio.cacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    index++;
                } while(true);
            }
            else
            {
                // Without an audio service there is no current item, so statuses are left alone
                // and only flags are cleared.
                int index = 0;
                int playlistSize = audio.playlist.size();
                do {
                    if(index >= playlistSize || isCancelled()) {
                        break;
                    }
                    AudioItem listItem = audio.playlist.getItem(index);
                    if(listItem != null)
                    {
                        String key = listItem.getUri();
                        // Short-circuit evaluation calls getItem only for keys the cache service
                        // contains.
                        if(audio.cacheService.contains(key) && audio.cacheService.getItem(key).isCached() && ((!keepCached || !Audio141182.isKeptItem(audio, key))))
                        {
                            audio.cacheService.setFlag(key, false);
                            changed = true;
                        }
                    }
                    index++;
                } while(true);
            }
            return Boolean.valueOf(changed);
        }

        @Override
        protected final void onCancelled() {
        }

        @Override
        protected final void onPostExecute(Object result)
        {
            boolean dirtyFlag = ((Boolean) result).booleanValue();
            if((isCancelled() == false) && (dirtyFlag != false)) {
                // The cast requires the list adapter to be a BaseAdapter; notifyDataSetChanged
                // makes the list rebind its rows to the new states.
                BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
                if(adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
