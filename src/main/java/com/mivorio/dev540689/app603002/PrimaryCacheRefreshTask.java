/*
 * Runs a background pass over the host's playlist that brings each item's cache-service entry in
 * line with the playback service, then refreshes the list on the UI thread. doInBackground reads
 * host.playlist, host.cacheService and host.service. It releases loaded entries that will not be
 * kept, starts downloads for queued items when auto download is on, corrects PLAYING, STREAMING
 * and PAUSED statuses, and returns whether anything changed. onPostExecute calls
 * notifyDataSetChanged on the host's list adapter only when the task was not cancelled and the
 * result is true.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class PrimaryCacheRefreshTask extends AsyncTask {
    /**
     * Assigned by the caller, since there is no constructor; doInBackground and onPostExecute
     * dereference it without a null check, so it must be set before execute.
     */
    Audio141187 host;

    @Override
    protected final void onCancelled() {}

    @Override
    protected final void onPostExecute(final Object param) {
        final Boolean result = (Boolean) param;
        if (!isCancelled()) {
            // False covers both a failed precondition and a pass that changed no item, and neither
            // needs a redraw.
            if (result == true) {
                final BaseAdapter baseAdapter =
                    (BaseAdapter) host.getListAdapter();
                // The host may not have a list adapter yet, in which case the change is only
                // picked up on a later redraw.
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected final Object doInBackground(final Object[] params) {
        // Without both a playlist and a cache service there is nothing to reconcile, so the task
        // reports no change.
        if (host.playlist == null || host.cacheService == null) {
            return new Boolean(false);
        }

        // Both settings are read once, so every item in this pass is judged by the same values.
        final boolean retainCache = PlaybackPrefs.isKeepCached();
        final boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();

        boolean refresh = false;
        final int count = host.playlist.size();

        if (host.service != null) {
            // Determine if the service is working on this playlist
            final boolean playing =
                host.playlist.isSamePlaylist(host.service.getPlaylist());
            // When the service works on another playlist, playing is false, so the playback-state
            // block below is skipped for every item.
            final AudioItem current =
                playing ? host.service.getCurrentItem() : AudioItem.empty();

            // Check status of individual items; stop when cancelled
            for (int index = 0; index < count && !isCancelled(); index++) {
                final AudioItem item = host.playlist.getItem(index);
                // Null slots in the playlist are skipped rather than ending the pass.
                if (item == null) {
                    continue;
                }
                final String itemId = item.getUri();
                final boolean active = item.isSameItem(current);

                // Check to see if item has in-memory cache content
                if (host.cacheService.contains(itemId)) {
                    final CacheItem cacheItem =
                        host.cacheService.getItem(itemId);
                    // A loaded entry is released unless cache retention is on and the item's cached
                    // file exists.
                    if (cacheItem.isCached()
                        && !(retainCache && host.isCachedFileAvailable(itemId))) {
                        host.cacheService.setFlag(itemId, false);
                        refresh = true;
                    }

                    final CacheState cacheState = cacheItem.getState();
                    // For example, a QUEUED item that is a live stream, or that is not cacheable,
                    // is left queued. Starting a download does not set refresh.
                    if (autoDownload &&
                        cacheState == CacheState.QUEUED) {
                        if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                            // Start disk load
                            host.cacheService.downloadAudio(item.getUri(),
                                false, false);
                        }
                    } else if ((cacheState == CacheState.PLAYING ||
                                cacheState == CacheState.STREAMING)
                               && (!playing || !active)) {
                        // Item is marked as playing but the service is not playing it
                        host.cacheService.setStatus(
                            itemId, CacheState.STOPPED);
                        // For example, an item still marked STREAMING after the service has moved
                        // to another playlist is set to STOPPED here.
                        refresh = true;
                    }
                }

                // Refresh playback state
                if (playing && active) {
                    // This block runs even for items with no cache entry. A playing item becomes
                    // STREAMING or PLAYING depending on isStreaming, a paused item becomes PAUSED,
                    // and any other state leaves the status alone.
                    if (host.service.isPlaying()) {
                        if (host.service.isStreaming()) {
                            host.cacheService.setStatus(
                                itemId, CacheState.STREAMING);
                            refresh = true;
                        } else {
                            host.cacheService.setStatus(itemId, CacheState.PLAYING);
                            refresh = true;
                        }
                    } else if (host.service.isPaused()) {
                        host.cacheService.setStatus(itemId, CacheState.PAUSED);
                        refresh = true;
                    }
                }
            }
        } else {
            // With no playback service there is no state to correct, so this pass only releases
            // loaded entries that will not be kept.
            for (int index = 0; index < count && !isCancelled(); index++) {
                final AudioItem item = host.playlist.getItem(index);
                if (item == null) {
                    continue;
                }
                final String itemId = item.getUri();
                if (host.cacheService.contains(itemId)
                    && host.cacheService.getItem(itemId).isCached()
                    && !(retainCache && host.isCachedFileAvailable(itemId))) {
                    host.cacheService.setFlag(itemId, false);
                    refresh = true;
                }
            }
        }

        // True if any entry's flag or status was changed during the pass.
        return new Boolean(refresh);
    }
}
