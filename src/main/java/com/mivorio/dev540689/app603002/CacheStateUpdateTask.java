/*
 * In the background, walks every playlist item and brings the cache service's entries in line with
 * the player. It clears the cache flag unless keeping is allowed, stops stale playing or streaming
 * marks, and queues downloads for queued items. It also marks the current item as playing,
 * streaming or paused. Without a bound player, only the flag clearing runs. Returns whether any
 * entry changed, and onPostExecute then refreshes the list adapter.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateUpdateTask extends AsyncTask
{
    /**
     * Assigned directly, not in a constructor, so it must be set before execute; doInBackground
     * reads it on the worker thread.
     */
    Audio141150 audio;

    // Brings the cached state of every playlist item in line with the files on disk and the player.
    protected final Object doInBackground(Object params[])
    {
        boolean changed;
        // Both the playlist and the cache service are needed; if either is missing, the result is
        // false.
        if(audio.playlist != null && audio.audioCacheService != null)
        {
            boolean keepCached = PlaybackPrefs.isKeepCached();
            boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
            if(audio.audioService != null)
            {
                boolean samePlaylist;
                AudioItem currentItem;
                // An item counts as current only when the player is playing this same playlist;
                // otherwise AudioItem.empty() stands in and matches nothing.
                if(audio.playlist.isSamePlaylist(audio.audioService.getPlaylist()))
                {
                    currentItem = audio.audioService.getCurrentItem();
                    samePlaylist = true;
                } else
                {
                    samePlaylist = false;
                    currentItem = AudioItem.empty();
                }
                changed = false;
                int count = audio.playlist.size();
                int j = 0;
                // Cancellation stops the walk early; AsyncTask then calls onCancelled instead of
                // onPostExecute.
                while(j < count && !isCancelled()) 
                {
                    AudioItem item = audio.playlist.getItem(j);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        boolean isCurrent = item.isSameItem(currentItem);
                        if(audio.audioCacheService.contains(uri))
                        {
                            CacheItem cacheItem = audio.audioCacheService.getItem(uri);
                            if(cacheItem.isCached())
                            {
                                boolean keepFlag;
                                // The flag stays only when the keep-cached preference is on and
                                // the activity still reports the uri as cached; otherwise it is
                                // cleared.
                                if(keepCached && audio.isCached(uri))
                                    keepFlag = true;
                                else
                                    keepFlag = false;
                                if(!keepFlag)
                                {
                                    audio.audioCacheService.setFlag(uri, false);
                                    changed = true;
                                }
                            }
                            CacheState state = cacheItem.getState();
                            // With auto download on, a QUEUED entry takes the download branch;
                            // with it off, a QUEUED entry is left as it is.
                            if(!autoDownload || state != CacheState.QUEUED)
                            {
                                if(state == CacheState.PLAYING || state == CacheState.STREAMING)
                                {
                                    boolean stale;
                                    // A PLAYING or STREAMING mark is stale when it is on another
                                    // playlist or on a non-current item, and it is set to STOPPED.
                                    if(!samePlaylist || !isCurrent)
                                        stale = true;
                                    else
                                        stale = false;
                                    if(stale)
                                    {
                                        audio.audioCacheService.setStatus(uri, CacheState.STOPPED);
                                        changed = true;
                                    }
                                }
                            } else
                            if(item.isCacheable() && !item.getTrackType().isLiveStream())
                                audio.audioCacheService.downloadAudio(item.getUri(), false, false);
                        }
                        // Runs even for uris the cache service does not contain; a player that is
                        // neither playing nor paused leaves the status unchanged.
                        if(samePlaylist && isCurrent)
                            if(audio.audioService.isPlaying())
                            {
                                if(audio.audioService.isStreaming())
                                {
                                    audio.audioCacheService.setStatus(uri, CacheState.STREAMING);
                                    changed = true;
                                } else
                                {
                                    audio.audioCacheService.setStatus(uri, CacheState.PLAYING);
                                    changed = true;
                                }
                            } else
                            if(audio.audioService.isPaused())
                            {
                                audio.audioCacheService.setStatus(uri, CacheState.PAUSED);
                                changed = true;
                            }
                    }
                    j++;
                }
            } else
            {
                // No player is bound, so only the cached-flag check runs here.
                changed = false;
                int count = audio.playlist.size();
                int l = 0;
                while(l < count && !isCancelled()) 
                {
                    AudioItem item = audio.playlist.getItem(l);
                    if(item != null)
                    {
                        String uri = item.getUri();
                        if(audio.audioCacheService.contains(uri) && audio.audioCacheService.getItem(uri).isCached())
                        {
                            boolean keepFlag;
                            if(keepCached && audio.isCached(uri))
                                keepFlag = true;
                            else
                                keepFlag = false;
                            if(!keepFlag)
                            {
                                audio.audioCacheService.setFlag(uri, false);
                                changed = true;
                            }
                        }
                    }
                    l++;
                }
            }
        } else
        {
            if(audio.playlist != null)
            {
                AudioCacheService cacheService = audio.audioCacheService;
            }
            changed = false;
        }
        return new Boolean(changed);
    }

    protected final void onCancelled()
    {
    }

    /**
     * Refreshes the list only when the task was not cancelled and some status or flag changed; a
     * missing adapter is skipped.
     */
    protected final void onPostExecute(Object result)
    {
        Boolean changed = (Boolean)result;
        if(!isCancelled() && changed.booleanValue())
        {
            BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();
            if(adapter != null)
                adapter.notifyDataSetChanged();
        }
    }
}
