/*
 * Runs off the UI thread to reconcile each playlist entry's cache record with the player service.
 * Cached flags are cleared, queued entries may be downloaded, entries left PLAYING or STREAMING
 * that are not the service's current track are stopped, and the current track takes the service's
 * play state. Preferences are read once per run, and the loop stops early when the task is
 * cancelled. onPostExecute then runs on the UI thread and redraws the list only when something
 * changed.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the playback state; the result tells whether the list must be redrawn.
final class CacheSyncTask2 extends AsyncTask {

    @Override
  protected final Object doInBackground( final Object[] voids ) {
      // With no playlist or cache service there is nothing to sync, so false is returned and no
      // redraw follows.
      if (activity.playlist == null || activity.audioCacheService == null) {
          return new Boolean(false); }

      final boolean autoClean = PlaybackPrefs.isKeepCached();
      final boolean allowDownload = PlaybackPrefs.isAutoDownloadEnabled();
      boolean changed = false;

      // With a player service, play states are synced and downloads may start; without one, only
      // cached flags are cleared.
      if (activity.audioService != null) {
          final Playlist serviceList = activity.audioService.getPlaylist();
          final boolean sameList = activity.playlist.isSamePlaylist(serviceList);
          // When the service plays another playlist, AudioItem.empty() stands in so that no entry
          // here counts as the current track.
          final AudioItem currentTrack = sameList ? activity.audioService.getCurrentItem() : AudioItem.empty();
          final int songCount = activity.playlist.size();

          // isCancelled() is checked before each entry, so a cancel stops the loop between entries
          // rather than mid-entry.
          for (int i = 0; i < songCount && !isCancelled(); i++) {
              final AudioItem song = activity.playlist.getItem(i);
              if (song != null) {
                  final String songPath = song.getUri();
                  final boolean isCurrentTrack = song.isSameItem(currentTrack);

                  if (activity.audioCacheService.contains(songPath)) {
                      final CacheItem cacheInfo = activity.audioCacheService.getItem(songPath);

                      // A cached entry has its flag cleared unless auto-clean is on and the
                      // downloaded file still exists.
                      if (cacheInfo.isCached()) {
                          boolean isBusy = false;
                          if (autoClean) {
                              isBusy = activity.isCached(songPath);
                          }
                          if (!isBusy) {
                              activity.audioCacheService.setFlag(songPath, false);
                              changed = true;
                          }
                      }

                      final CacheState state = cacheInfo.getState();
                      // Only queued entries are downloaded, and only when downloads are allowed
                      // and the item is not a live stream.
                      if (allowDownload && state == CacheState.QUEUED) {
                          if (song.isCacheable() && !song.getTrackType().isLiveStream()) {
                              activity.audioCacheService.downloadAudio(song.getUri(), false, false);
                          }
                      } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                          // Example: an entry left PLAYING from an earlier track, or from a
                          // different playlist, becomes STOPPED. The current track of the same
                          // list is skipped here and gets its state set below.
                          if (!sameList || !isCurrentTrack) {
                              activity.audioCacheService.setStatus(songPath, CacheState.STOPPED);
                              changed = true;
                          }
                      }
                  }

                  // Example: the service is paused on this track, so the entry becomes PAUSED.
                  // When the service is neither playing nor paused, the entry's state is left as
                  // it was.
                  if (sameList && isCurrentTrack) {
                      if (activity.audioService.isPlaying()) {
                          if (activity.audioService.isStreaming()) {
                              activity.audioCacheService.setStatus(songPath, CacheState.STREAMING);
                              changed = true;
                          } else {
                              activity.audioCacheService.setStatus(songPath, CacheState.PLAYING);
                              changed = true;
                          }
                      } else if (activity.audioService.isPaused()) {
                          activity.audioCacheService.setStatus(songPath, CacheState.PAUSED);
                          changed = true;
                      }
                  }
              }
          }
      } else {
          // Without a service, states stay untouched and nothing is downloaded; only the
          // cached-flag rule applies.
          final int songCount = activity.playlist.size();

          for (int i = 0; i < songCount && !isCancelled(); i++) {
              final AudioItem song = activity.playlist.getItem(i);
              if (song != null) {
                  final String songPath = song.getUri();

                  if (activity.audioCacheService.contains(songPath)) {
                      final CacheItem cacheInfo = activity.audioCacheService.getItem(songPath);
                      if (cacheInfo.isCached()) {
                          boolean isBusy = false;
                          if (autoClean) {
                              isBusy = activity.isCached(songPath);
                          }
                          if (!isBusy) {
                              activity.audioCacheService.setFlag(songPath, false);
                              changed = true;
                          }
                      }
                  }
              }
          }
      }

      // The boxed result goes to onPostExecute, which uses it to decide on the redraw.
      return new Boolean(changed);
  }

    @Override
  protected final void onPostExecute( final Object result ) {
      final Boolean changed = (Boolean) result;
      // A cancelled task, or a run that changed nothing, skips the redraw.
      if (isCancelled() || !changed) {
          return; }

      // notifyDataSetChanged makes the list rebuild its rows from the updated cache records.
      final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
      if (adapter != null) {
          adapter.notifyDataSetChanged(); }
  }

    @Override
  protected final void onCancelled() {
  }

    Audio141156 activity;
}
