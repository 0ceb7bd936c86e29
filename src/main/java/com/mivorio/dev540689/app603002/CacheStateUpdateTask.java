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
            boolean flag = PlaybackPrefs.a();
            boolean flag1 = PlaybackPrefs.b();
            if(audio.audioService != null)
            {
                boolean flag3;
                AudioItem audioitem;
                // Only an item from the playlist the service is playing can count as current;
                // otherwise an empty item stands in, so no item matches.
                if(audio.playlist.b(audio.audioService.t()))
                {
                    audioitem = audio.audioService.z();
                    flag3 = true;
                } else
                {
                    flag3 = false;
                    audioitem = AudioItem.a();
                }
                flag2 = false;
                int i = audio.playlist.c();
                int j = 0;
                // Checks for cancellation between items, so a cancelled pass stops partway and
                // returns what has changed so far.
                while(j < i && !isCancelled()) 
                {
                    AudioItem audioitem1 = audio.playlist.b(j);
                    if(audioitem1 != null)
                    {
                        String s = audioitem1.b();
                        boolean flag4 = audioitem1.a(audioitem);
                        if(audio.audioCacheService.b(s))
                        {
                            CacheItem cacheitem = audio.audioCacheService.a(s);
                            if(cacheitem.c())
                            {
                                boolean flag5;
                                // A cached mark is kept only when the first preference allows it
                                // and the file still exists.
                                if(flag && audio.fileExists(s))
                                    flag5 = true;
                                else
                                    flag5 = false;
                                if(!flag5)
                                {
                                    audio.audioCacheService.a(s, false);
                                    flag2 = true;
                                }
                            }
                            CacheState cachestate = cacheitem.b();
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
                                        audio.audioCacheService.a(s, CacheState.STOPPED);
                                        flag2 = true;
                                    }
                                }
                            } else
                            if(audioitem1.l() && !audioitem1.e().b())
                                audio.audioCacheService.a(audioitem1.b(), false, false);
                        }
                        // The current item is then marked STREAMING, PLAYING or PAUSED from the
                        // live service state, overriding the earlier step.
                        if(flag3 && flag4)
                            if(audio.audioService.B())
                            {
                                if(audio.audioService.F())
                                {
                                    audio.audioCacheService.a(s, CacheState.STREAMING);
                                    flag2 = true;
                                } else
                                {
                                    audio.audioCacheService.a(s, CacheState.PLAYING);
                                    flag2 = true;
                                }
                            } else
                            if(audio.audioService.C())
                            {
                                audio.audioCacheService.a(s, CacheState.PAUSED);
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
                int k = audio.playlist.c();
                int l = 0;
                while(l < k && !isCancelled()) 
                {
                    AudioItem audioitem2 = audio.playlist.b(l);
                    if(audioitem2 != null)
                    {
                        String s1 = audioitem2.b();
                        if(audio.audioCacheService.b(s1) && audio.audioCacheService.a(s1).c())
                        {
                            boolean flag6;
                            if(flag && audio.fileExists(s1))
                                flag6 = true;
                            else
                                flag6 = false;
                            if(!flag6)
                            {
                                audio.audioCacheService.a(s1, false);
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
