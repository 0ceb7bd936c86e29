/*
 * Reconciles, off the UI thread, each playlist item's cache-service entry with the preferences and
 * the player state of an Audio141176 activity. A cached flag is cleared when keep-cached is off or
 * the cached file is missing. A queued entry may start downloading, and PLAYING or STREAMING marks
 * stay only on the item the player is actually on. Without a player service only the flag check
 * runs. If any entry changed, onPostExecute refreshes the list adapter on the UI thread unless the
 * task was cancelled.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask3 extends AsyncTask
{

    CacheRefreshTask3()
    {
    }

    // Clears stale cache flags and syncs each item's cache state with the player.
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // With no playlist or no cache service there is nothing to reconcile, and the result is
        // false.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean keepCached = PlaybackPrefs.isKeepCached();
            boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
            if(activity.service != null)
            {
                // When the playlists differ, currentItem is an empty item, so no entry matches it
                // and no entry is treated as current.
                boolean samePlaylist = activity.playlist.isSamePlaylist(activity.service.getPlaylist());
                AudioItem currentItem;
                int count;
                int j;
                if(samePlaylist)
                    currentItem = activity.service.getCurrentItem();
                else
                    currentItem = AudioItem.empty();
                count = activity.playlist.size();
                changed = false;
                j = 0;
                // isCancelled() is checked before each item, so a cancel stops the scan midway and
                // keeps the changes already written to the cache service.
                while(j < count && !isCancelled()) 
                {
                    AudioItem item = activity.playlist.getItem(j);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        boolean isCurrent = item.isSameItem(currentItem);
                        if(activity.cacheService.contains(uri))
                        {
                            CacheItem cacheItem = activity.cacheService.getItem(uri);
                            // Example: keepCached true with the file present keeps the flag;
                            // keepCached false clears it even though the file exists.
                            if(cacheItem.isCached() && (!keepCached || !activity.isCachedFileAvailable(uri)))
                            {
                                activity.cacheService.setFlag(uri, false);
                                changed = true;
                            }
                            CacheState state = cacheItem.getState();
                            // With autoDownload on, a queued entry goes only to the download
                            // branch, and live streams and non-cacheable items stay queued.
                            if(autoDownload && state == CacheState.QUEUED)
                            {
                                if(item.isCacheable() && !item.getTrackType().isLiveStream())
                                    activity.cacheService.downloadAudio(item.getUri(), false, false);
                            } else
                            if((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!samePlaylist || !isCurrent))
                            {
                                // A PLAYING or STREAMING mark is stale when its item is not
                                // current or the player holds another playlist, so it falls back
                                // to STOPPED.
                                activity.cacheService.setStatus(uri, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                        // The current item's status follows the live player (STREAMING or PLAYING
                        // while playing, PAUSED when paused, untouched when stopped), and this
                        // runs whether or not the cache service already held the URI.
                        if(samePlaylist && isCurrent)
                            if(activity.service.isPlaying())
                            {
                                if(activity.service.isStreaming())
                                {
                                    activity.cacheService.setStatus(uri, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    activity.cacheService.setStatus(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(activity.service.isPaused())
                            {
                                activity.cacheService.setStatus(uri, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                    j++;
                }
            } else
            {
                // Without a player service only stale cached flags are cleared; statuses and
                // queued downloads are left alone.
                int count = activity.playlist.size();
                changed = false;
                for(int i = 0; i < count && !isCancelled(); i++)
                {
                    AudioItem item = activity.playlist.getItem(i);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        if(activity.cacheService.contains(uri) && activity.cacheService.getItem(uri).isCached() && (!keepCached || !activity.isCachedFileAvailable(uri)))
                        {
                            activity.cacheService.setFlag(uri, false);
                            changed = true;
                        }
                    }
                }

            }
        } else
        {
            if(activity.playlist != null)
            {
                AudioCacheService cacheService = activity.cacheService;
            }
            changed = false;
        }
        // The Boolean tells onPostExecute whether any cache entry was changed.
        return new Boolean(changed);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        // A cancelled task skips the refresh even when entries changed.
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }

    /**
     * Must be assigned before execute(): the constructor leaves it unset, and both doInBackground
     * and onPostExecute read it.
     */
    Audio141176 activity;
}
