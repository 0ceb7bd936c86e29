package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass over the playlist that brings cache states in line with the files on disk and
 * the player; the result is true if any state changed.
 */
final class CacheStateUpdateTask extends AsyncTask
{
    Audio141150 audio;

    // Brings the cached state of every playlist item in line with the files on disk and the player.
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag2;
        // Without both a playlist and a cache service nothing is checked, and the result is false.
        if(audio.playlist != null && audio.audioCacheService != null)
        {
            boolean flag = PlaybackPrefs.isKeepCached();
            boolean flag1 = PlaybackPrefs.isAutoDownloadEnabled();
            if(audio.audioService != null)
            {
                boolean flag3;
                AudioItem audioitem;
                // Only an item from the playlist the service is playing can count as current;
                // otherwise an empty item stands in, so no item matches.
                if(audio.playlist.isSamePlaylist(audio.audioService.getPlaylist()))
                {
                    audioitem = audio.audioService.getCurrentItem();
                    flag3 = true;
                } else
                {
                    flag3 = false;
                    audioitem = AudioItem.empty();
                }
                flag2 = false;
                int i = audio.playlist.size();
                int j = 0;
                // Checks for cancellation between items, so a cancelled pass stops partway and
                // returns what has changed so far.
                while(j < i && !isCancelled()) 
                {
                    AudioItem audioitem1 = audio.playlist.getItem(j);
                    if(audioitem1 != null)
                    {
                        String s = audioitem1.getUri();
                        boolean flag4 = audioitem1.isSameItem(audioitem);
                        if(audio.audioCacheService.contains(s))
                        {
                            CacheItem cacheitem = audio.audioCacheService.getItem(s);
                            if(cacheitem.isCached())
                            {
                                boolean flag5;
                                // A cached mark is kept only when the first preference allows it
                                // and the file still exists.
                                if(flag && audio.isCached(s))
                                    flag5 = true;
                                else
                                    flag5 = false;
                                if(!flag5)
                                {
                                    audio.audioCacheService.setFlag(s, false);
                                    flag2 = true;
                                }
                            }
                            CacheState cachestate = cacheitem.getState();
                            // When the second preference is on, queued items are re-requested here
                            // rather than having their playing state reset.
                            if(!flag1 || cachestate != CacheState.QUEUED)
                            {
                                if(cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING)
                                {
                                    boolean flag8;
                                    // A PLAYING or STREAMING mark on anything but the current item
                                    // is stale and is set to STOPPED.
                                    if(!flag3 || !flag4)
                                        flag8 = true;
                                    else
                                        flag8 = false;
                                    if(flag8)
                                    {
                                        audio.audioCacheService.setStatus(s, CacheState.STOPPED);
                                        flag2 = true;
                                    }
                                }
                            } else
                            if(audioitem1.isCacheable() && !audioitem1.getTrackType().isLiveStream())
                                audio.audioCacheService.downloadAudio(audioitem1.getUri(), false, false);
                        }
                        // The current item is then marked STREAMING, PLAYING or PAUSED from the
                        // live service state, overriding the earlier step.
                        if(flag3 && flag4)
                            if(audio.audioService.isPlaying())
                            {
                                if(audio.audioService.isStreaming())
                                {
                                    audio.audioCacheService.setStatus(s, CacheState.STREAMING);
                                    flag2 = true;
                                } else
                                {
                                    audio.audioCacheService.setStatus(s, CacheState.PLAYING);
                                    flag2 = true;
                                }
                            } else
                            if(audio.audioService.isPaused())
                            {
                                audio.audioCacheService.setStatus(s, CacheState.PAUSED);
                                flag2 = true;
                            }
                    }
                    j++;
                }
            } else
            {
                // With no player service only the cached-file check runs, since no item can be
                // current.
                flag2 = false;
                int k = audio.playlist.size();
                int l = 0;
                while(l < k && !isCancelled()) 
                {
                    AudioItem audioitem2 = audio.playlist.getItem(l);
                    if(audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        if(audio.audioCacheService.contains(s1) && audio.audioCacheService.getItem(s1).isCached())
                        {
                            boolean flag6;
                            if(flag && audio.isCached(s1))
                                flag6 = true;
                            else
                                flag6 = false;
                            if(!flag6)
                            {
                                audio.audioCacheService.setFlag(s1, false);
                                flag2 = true;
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
                AudioCacheService audiocacheservice = audio.audioCacheService;
            }
            flag2 = false;
        }
        return new Boolean(flag2);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // The adapter is refreshed only for a pass that was not cancelled and changed something.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)audio.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }
}
