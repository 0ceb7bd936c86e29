/*
 * Does the same cache reconciliation for Audio141183, using its service field as the audio
 * service. The background pass returns true when any flag or status changed, and onPostExecute
 * then refreshes the list adapter. A bound service adds current-item states, stopping and queued
 * downloads; otherwise the pass only clears flags.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

    // Clears stale cache flags and syncs each playlist item's cache status with the playback service.
    final class CacheSyncTaskTwo extends AsyncTask {
        /**
         * Must be set before execute; it is read without a null check.
         */
        Audio141183 audio;

        @Override
		protected final Object doInBackground(Object params[]) {
            boolean changed = false;
            // A missing playlist or cache service ends the run at once with false, and the list is
            // not redrawn.
            if(audio.playlist == null)
                return Boolean.valueOf(changed);
            if(audio.cacheService == null)
                return Boolean.valueOf(changed);
            changed = false;
            // Read once per run; later preference changes apply on the next execution.
            boolean keepCached = PlaybackPrefs.isKeepCached();
            boolean autoCache = PlaybackPrefs.isAutoDownloadEnabled();
            if(audio.service != null)
            {
                // When the playlists differ, currentItem is AudioItem.empty() and samePlaylist is
                // false, so playing or streaming entries are stopped and the status block below is
                // skipped.
                boolean samePlaylist = audio.playlist.isSamePlaylist(audio.service.getPlaylist());
                AudioItem currentItem;
                if(samePlaylist)
                    currentItem = audio.service.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                int index = 0;
                int playlistSize = audio.playlist.size();
                do
                {
                    // isCancelled is checked before each item, so a cancel ends the loop between
                    // entries.
                    if(index >= playlistSize || isCancelled())
                        break;
                    AudioItem listItem = audio.playlist.getItem(index);
                    if(listItem != null)
                    {
                        String key = listItem.getUri();
                        boolean sameItem = listItem.isSameItem(currentItem);
                        if(audio.cacheService.contains(key))
                        {
                            CacheItem cacheItem = audio.cacheService.getItem(key);
                            // Example: keepCached true and isKeptItem true leaves the flag set;
                            // either one false clears it.
                            if(cacheItem.isCached() && (!keepCached || !Audio141183.isKeptItem(audio, key)))
                            {
                                audio.cacheService.setFlag(key, false);
                                changed = true;
                            }
                            CacheState cacheState = cacheItem.getState();
                            // The else-if keeps a QUEUED entry from ever being stopped in this
                            // pass.
                            if(autoCache && cacheState == CacheState.QUEUED)
                            {
                                if(listItem.isCacheable() && !listItem.getTrackType().isLiveStream())
                                    audio.cacheService.downloadAudio(listItem.getUri(), false, false);
                            } else
                            if((cacheState == CacheState.PLAYING || cacheState == CacheState.STREAMING) && (!samePlaylist || !sameItem))
                            {
                                audio.cacheService.setStatus(key, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // Reached even when the key is absent from the cache service.
                        if(samePlaylist && sameItem)
                        {
                            // A service that is neither playing nor paused leaves this entry's
                            // status unchanged.
                            if(audio.service.isPlaying())
                            {
                                if(audio.service.isStreaming())
                                {
                                    audio.cacheService.setStatus(key, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    audio.cacheService.setStatus(key, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(audio.service.isPaused())
                            {
                                audio.cacheService.setStatus(key, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                    index++;
                } while(true);
            } else
            {
                // With no audio service no entry can be current, so only flags are cleared.
                int index = 0;
                int playlistSize = audio.playlist.size();
                do
                {
                    if(index >= playlistSize || isCancelled())
                        break;
                    AudioItem listItem = audio.playlist.getItem(index);
                    if(listItem != null)
                    {
                        String key = listItem.getUri();
                        // getItem runs only after contains returns true, thanks to short-circuit
                        // evaluation.
                        if(audio.cacheService.contains(key) && audio.cacheService.getItem(key).isCached() && (!keepCached || !Audio141183.isKeptItem(audio, key)))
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
		protected final void onCancelled()
        {
        }

        @Override
		protected final void onPostExecute(Object result)
        {
            boolean dirtyFlag = ((Boolean)result).booleanValue();
            if(!isCancelled() && dirtyFlag != false)
            {
                // The cast requires a BaseAdapter; the notify makes the list rebind rows to the
                // new cache states.
                BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
                if(adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    }
