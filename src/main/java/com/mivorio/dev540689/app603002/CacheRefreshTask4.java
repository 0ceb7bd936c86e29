/*
 * Reconciles the cache service's entries for each item of an Audio141178 playlist with the files
 * on hand and with the playback service, off the UI thread, then refreshes the list if anything
 * changed. doInBackground walks the playlist until it ends or the task is cancelled. It clears
 * cached flags that can't be confirmed, starts downloads for queued items, stops stale playing
 * states and copies the service's live state onto the current item. The boolean result reaches
 * onPostExecute, which notifies the adapter only for an uncancelled run that changed something.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask4 extends AsyncTask {

   /**
    * No constructor assigns this, so it must be set before execute; doInBackground dereferences it
    * without a check.
    */
   Audio141178 audio;

   @Override
   protected final Object doInBackground(Object[] params) {
      boolean changed = false;
      // Without a playlist or a bound cache service there is nothing to reconcile and the result
      // stays false.
      if (audio.playlist != null && audio.audioCacheService != null) {
         // With this preference off, the check below clears every cached flag, whether or not the
         // file exists.
         boolean autoClean = PlaybackPrefs.isKeepCached();
         boolean autoPrefetch = PlaybackPrefs.isAutoDownloadEnabled();
         if (audio.audioService != null) {
            boolean playlistIsCurrent = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
            // When the service holds another playlist, an empty item is used as current so that no
            // item here matches it.
            AudioItem currentItem = playlistIsCurrent ? audio.audioService.getCurrentItem() : AudioItem.empty();
            int count = audio.playlist.size();
            // Checking isCancelled on each step lets a cancel stop the scan early; changes already
            // made are kept.
            for (int i = 0; i < count && !isCancelled(); i++) {
               AudioItem item = audio.playlist.getItem(i);
               if (item != null) {
                  String id = item.getUri();
                  boolean current = item.isSameItem(currentItem);
                  if (audio.audioCacheService.contains(id)) {
                     CacheItem cacheItem = audio.audioCacheService.getItem(id);
                     // the cached flag is cleared unless the cached file is confirmed
                     if (cacheItem.isCached() && !(autoClean && audio.isCachedFileAvailable(id))) {
                        audio.audioCacheService.setFlag(id, false);
                        changed = true;
                     }
                     CacheState state = cacheItem.getState();
                     // Example: with auto-download off, a QUEUED item falls to the else branch,
                     // and since it is neither PLAYING nor STREAMING nothing happens to it.
                     if (autoPrefetch && state == CacheState.QUEUED) {
                        // Only cacheable items that are not assets are downloaded.
                        if (item.isCacheable() && !item.isAsset()) {
                           audio.audioCacheService.downloadAudio(item.getUri(), false, false);
                        }
                     } else {
                        // An entry still marked as playing or streaming is stopped unless it is
                        // the current item of the service's own playlist.
                        if ((state == CacheState.PLAYING || state == CacheState.STREAMING) && (!playlistIsCurrent || !current)) {
                           audio.audioCacheService.setStatus(id, CacheState.STOPPED);
                           changed = true;
                        }
                     }
                  }
                  // mirror the service's playback state on the current item
                  if (playlistIsCurrent && current) {
                     if (audio.audioService.isPlaying()) {
                        if (audio.audioService.isStreaming()) {
                           audio.audioCacheService.setStatus(id, CacheState.STREAMING);
                           changed = true;
                        } else {
                           audio.audioCacheService.setStatus(id, CacheState.PLAYING);
                           changed = true;
                        }
                     } else {
                        // A service that is neither playing nor paused leaves the current item's
                        // status as it was.
                        if (audio.audioService.isPaused()) {
                           audio.audioCacheService.setStatus(id, CacheState.PAUSED);
                           changed = true;
                        }
                     }
                  }
               }
            }
         } else {
            // Without a playback service only the cached flags are reconciled; no status changes
            // and no download starts.
            int count = audio.playlist.size();
            for (int i = 0; i < count && !isCancelled(); i++) {
               AudioItem item = audio.playlist.getItem(i);
               if (item != null) {
                  String id = item.getUri();
                  if (audio.audioCacheService.contains(id)) {
                     CacheItem cacheItem = audio.audioCacheService.getItem(id);
                     if (cacheItem.isCached() && !(autoClean && audio.isCachedFileAvailable(id))) {
                        audio.audioCacheService.setFlag(id, false);
                        changed = true;
                     }
                  }
               }
            }
         }
      }
      // Boxed so it can pass through AsyncTask's Object result to onPostExecute.
      return new Boolean(changed);
   }

   @Override
   protected final void onCancelled() {
   }

   @Override
   protected final void onPostExecute(Object result) {
      Boolean changed = (Boolean) result;
      // A cancelled run skips the refresh even if it changed entries; doInBackground always
      // returns a Boolean, so the unboxing never meets null.
      if (!isCancelled() && changed) {
         // The cast requires the list adapter to be a BaseAdapter.
         BaseAdapter adapter = (BaseAdapter) audio.getListAdapter();
         if (adapter != null) {
            adapter.notifyDataSetChanged();
         }
      }
   }
}
