/*
 * Brings the cache service's per-track flags and states in line with the playlist and the audio
 * service on a background thread. If anything changed, it then refreshes the list adapter on the
 * main thread. It reads the player's playlist, cacheService and audioService fields directly. For
 * each playlist item the cache knows, it clears the cached flag unless keep-cached is on and the
 * track is protected, starts queued downloads and stops stale playing entries. It also records
 * whether the current item is playing, streaming or paused.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

/**
 * Background task that synchronizes cache status with playback state
 */
final class SyncCacheTaskAlt extends AsyncTask
{
    /**
     * Must be assigned before execute, because doInBackground dereferences it without a null
     * check.
     */
    Audio141161 player;

    @Override
    protected final Object doInBackground(Object[] objectArray)
    {
        // Scan all items and adjust status in the cache
        boolean changed = false;
        boolean deleteTracks;
        boolean downloadTracks;

        // With no playlist or no cache service, nothing is scanned and the task reports no change.
        if (player.playlist == null || player.cacheService == null)
        {
            if (player.playlist != null)
            {
                if (player.cacheService != null) {}
            }
        }
        else
        {
            // Both preferences are read once per run, so a change during a scan takes effect on
            // the next task.
            deleteTracks = PlaybackPrefs.isKeepCached();
            downloadTracks = PlaybackPrefs.isAutoDownloadEnabled();

            // Without an audio service, only the flag pass in the else branch runs: no download
            // starts and no state changes.
            if (player.audioService != null)
            {
                // Only the playlist held by the service has a current item
                boolean playing = player.playlist.isSamePlaylist(player.audioService.getPlaylist());
                // When the player's list is not the service's list, playing is false. Every
                // PLAYING or STREAMING entry then becomes STOPPED, whatever isSameItem returns for
                // the empty item.
                AudioItem current = playing ? player.audioService.getCurrentItem() : AudioItem.empty();
                int count = player.playlist.size();

                // isCancelled is checked before each item, so a cancel stops the scan between
                // items and keeps the changes already made.
                for (int i = 0; i < count && !isCancelled(); i++)
                {
                    // Get item
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null)
                    {
                        String itemPath = item.getUri();
                        // Computed once for each item and used both by the stop check and by the
                        // state update below.
                        boolean currentItem = item.isSameItem(current);

                        if (player.cacheService.contains(itemPath))
                        {
                            // Get cache state
                            CacheItem cacheItem = player.cacheService.getItem(itemPath);

                            // Clear the flag unless deletion is on and the track is protected
                            if (cacheItem.isCached())
                            {
                                // The flag stays set only when keep-cached is on and the track is
                                // protected. For example, with keep-cached off, every set flag is
                                // cleared.
                                if (!deleteTracks || !Audio141161.isProtected(player, itemPath))
                                {
                                    // Clear the flag
                                    player.cacheService.setFlag(itemPath, false);
                                    changed = true;
                                }
                            }

                            // Status update depends on mode
                            CacheState itemStatus = cacheItem.getState();
                            // A queued track is downloaded only when auto-download is on and the
                            // item is cacheable and not a live stream. Starting a download does
                            // not set changed.
                            if (downloadTracks && itemStatus == CacheState.QUEUED)
                            {
                                // Start caching the queued track
                                if (item.isCacheable() && !item.getTrackType().isLiveStream())
                                    player.cacheService.downloadAudio(item.getUri(), false, false);
                            }
                            else if (itemStatus == CacheState.PLAYING || itemStatus == CacheState.STREAMING)
                            {
                                // Halt playing cache items if desired track isn't selected
                                if (!playing || !currentItem)
                                {
                                    // No longer playing
                                    player.cacheService.setStatus(itemPath, CacheState.STOPPED);
                                    changed = true;
                                }
                            }
                        }

                        // This runs even for items the cache does not contain, so setStatus is
                        // called for the current item whether or not contains returned true.
                        if (playing)
                        {
                            // Reflect the playback state of the current item in the cache
                            if (currentItem && player.audioService.isPlaying())
                            {
                                // A playing current item gets STREAMING or PLAYING, chosen by
                                // isStreaming. A paused item gets PAUSED, and any other state
                                // leaves the entry untouched.
                                if (player.audioService.isStreaming())
                                {
                                    // While streaming, reflect in cache
                                    player.cacheService.setStatus(itemPath, CacheState.STREAMING);
                                    changed = true;
                                }
                                else
                                {
                                    // Playing, not streaming
                                    player.cacheService.setStatus(itemPath, CacheState.PLAYING);
                                    changed = true;
                                }
                            }
                            else if (currentItem && player.audioService.isPaused())
                            {
                                // Paused
                                player.cacheService.setStatus(itemPath, CacheState.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            }
            else
            {
                // The same flag pass as above, with no downloads and no state updates.
                int count = player.playlist.size();
                for (int i = 0; i < count && !isCancelled(); i++)
                {
                    // Get item
                    AudioItem item = player.playlist.getItem(i);
                    if (item != null)
                    {
                        String itemPath = item.getUri();

                        if (player.cacheService.contains(itemPath))
                        {
                            CacheItem cacheItem = player.cacheService.getItem(itemPath);
                            if (cacheItem.isCached())
                            {
                                // Clear flag if set
                                if (!deleteTracks || !Audio141161.isProtected(player, itemPath))
                                {
                                    player.cacheService.setFlag(itemPath, false);
                                    changed = true;
                                }
                            }
                        }
                    }
                }
            }
        }

        // Boxed so it can pass through AsyncTask; the value is never null, which the unboxing in
        // onPostExecute depends on.
        return new Boolean(changed);
    }

    @Override
    protected final void onCancelled()
    {
    }

    @Override
    protected final void onPostExecute(Object param)
    {
        Boolean changed = (Boolean)param;

        // Don't update the list if this task was cancelled
        if (!isCancelled())
        {
            // Make sure list is updated with the change
            if (changed)
            {
                // The list adapter must be a BaseAdapter or the cast throws; a null adapter skips
                // the refresh.
                BaseAdapter adapter = (BaseAdapter)player.getListAdapter();
                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
