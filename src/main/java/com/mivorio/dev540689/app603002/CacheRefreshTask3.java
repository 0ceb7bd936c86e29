package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background pass that reconciles each playlist item's cache entry with the player service; the
 * result says whether the list needs redrawing.
 */
final class CacheRefreshTask3 extends AsyncTask
{

    CacheRefreshTask3()
    {
    }

    // Clears stale cache flags and syncs each item's cache state with the player.
    protected final Object doInBackground(Object aobj[])
    {
        boolean flag;
        // Without both a playlist and a cache service there is nothing to reconcile, so the task
        // reports no change.
        if(activity.playlist != null && activity.cacheService != null)
        {
            boolean flag1 = PlaybackPrefs.isKeepCached();
            boolean flag2 = PlaybackPrefs.isAutoDownloadEnabled();
            if(activity.service != null)
            {
                // Playback state is only copied onto items when the service is playing this same
                // playlist; otherwise the empty item below matches nothing.
                boolean flag3 = activity.playlist.isSamePlaylist(activity.service.getPlaylist());
                AudioItem audioitem;
                int i;
                int j;
                if(flag3)
                    audioitem = activity.service.getCurrentItem();
                else
                    audioitem = AudioItem.empty();
                i = activity.playlist.size();
                flag = false;
                j = 0;
                // The cancel check runs per item so a cancelled task stops partway through a long
                // playlist.
                while(j < i && !isCancelled()) 
                {
                    AudioItem audioitem1 = activity.playlist.getItem(j);
                    if(audioitem1 != null)
                    {
                        String s = audioitem1.getUri();
                        boolean flag4 = audioitem1.isSameItem(audioitem);
                        if(activity.cacheService.contains(s))
                        {
                            CacheItem cacheitem = activity.cacheService.getItem(s);
                            // A cached flag is cleared when file checking is off, or when it is on
                            // and the file check for this key fails.
                            if(cacheitem.isCached() && (!flag1 || !activity.isCachedFileAvailable(s)))
                            {
                                activity.cacheService.setFlag(s, false);
                                flag = true;
                            }
                            CacheState cachestate = cacheitem.getState();
                            // A queued entry is only handed to the downloader when queued
                            // downloads are enabled and the item is downloadable and not local.
                            if(flag2 && cachestate == CacheState.QUEUED)
                            {
                                if(audioitem1.isCacheable() && !audioitem1.getTrackType().isLiveStream())
                                    activity.cacheService.downloadAudio(audioitem1.getUri(), false, false);
                            } else
                            if((cachestate == CacheState.PLAYING || cachestate == CacheState.STREAMING) && (!flag3 || !flag4))
                            {
                                activity.cacheService.setStatus(s, CacheState.STOPPED);
                                flag = true;
                            }
                        }
                        // The current item gets its state from the live service; when neither
                        // playing nor paused its state is left as it is.
                        if(flag3 && flag4)
                            if(activity.service.isPlaying())
                            {
                                if(activity.service.isStreaming())
                                {
                                    activity.cacheService.setStatus(s, CacheState.STREAMING);
                                    flag = true;
                                } else
                                {
                                    activity.cacheService.setStatus(s, CacheState.PLAYING);
                                    flag = true;
                                }
                            } else
                            if(activity.service.isPaused())
                            {
                                activity.cacheService.setStatus(s, CacheState.PAUSED);
                                flag = true;
                            }
                    }
                    j++;
                }
            } else
            {
                // With no player service, only stale cached flags are cleared and playback states
                // are not touched.
                int k = activity.playlist.size();
                flag = false;
                for(int i1 = 0; i1 < k && !isCancelled(); i1++)
                {
                    AudioItem audioitem2 = activity.playlist.getItem(i1);
                    if(audioitem2 != null)
                    {
                        String s1 = audioitem2.getUri();
                        if(activity.cacheService.contains(s1) && activity.cacheService.getItem(s1).isCached() && (!flag1 || !activity.isCachedFileAvailable(s1)))
                        {
                            activity.cacheService.setFlag(s1, false);
                            flag = true;
                        }
                    }
                }

            }
        } else
        {
            if(activity.playlist != null)
            {
                AudioCacheService audiocacheservice = activity.cacheService;
            }
            flag = false;
        }
        // True means at least one cache entry changed and the list adapter must be notified.
        return new Boolean(flag);
    }

    protected final void onCancelled()
    {
    }

    protected final void onPostExecute(Object obj)
    {
        Boolean boolean1 = (Boolean)obj;
        // A cancelled task or an unchanged pass skips the redraw.
        if(!isCancelled() && boolean1.booleanValue())
        {
            BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
            if(baseadapter != null)
                baseadapter.notifyDataSetChanged();
        }
    }

    Audio141176 activity;
}
