/*
 * Runs off the UI thread to match Audio141157's playlist entries to the cache service and player
 * service. It clears cached flags, may download queued entries, stops stale PLAYING or STREAMING
 * entries and gives the current track the service's play state. The loop quits early on cancel.
 * onPostExecute redraws the list on the UI thread only when something changed.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

// Brings the cache entries of the playlist in line with the playback state; the result tells whether the list must be redrawn.
final class CacheSyncTaskVariant extends AsyncTask {

    @Override
  protected final Object doInBackground( final Object[] voids ) {
      // With no playlist or cache service, false is returned at once and the list is not redrawn.
      if (activity.playlist == null || activity.cacheService == null) {
          return new Boolean(false); }

      final boolean autoClean = PlaybackPrefs.isKeepCached();
      final boolean allowDownload = PlaybackPrefs.isAutoDownloadEnabled();
      boolean changed = false;

      // Only with a player service are play states synced and downloads started; otherwise the
      // else branch just clears flags.
      if (activity.audioService != null) {
          final Playlist serviceList = activity.audioService.getPlaylist();
          final boolean sameList = activity.playlist.isSamePlaylist(serviceList);
          // When the service plays another playlist, AudioItem.empty() is used so that no entry
          // here matches the current track.
          final AudioItem currentTrack = sameList ? activity.audioService.getCurrentItem() : AudioItem.empty();
          final int songCount = activity.playlist.size();

          // Cancellation is checked before each entry, so the loop stops between entries.
          for (int i = 0; i < songCount && !isCancelled(); i++) {
              final AudioItem song = activity.playlist.getItem(i);
              if (song != null) {
                  final String songPath = song.getUri();
                  final boolean isCurrentTrack = song.isSameItem(currentTrack);

                  if (activity.cacheService.contains(songPath)) {
                      final CacheItem cacheInfo = activity.cacheService.getItem(songPath);

                      // Cached entries lose their flag unless auto-clean is on and the cached
                      // file exists.
                      if (cacheInfo.isCached()) {
                          boolean isBusy = false;
                          if (autoClean) {
                              isBusy = activity.isCached(songPath);
                          }
                          if (!isBusy) {
                              activity.cacheService.setFlag(songPath, false);
                              changed = true;
                          }
                      }

                      final CacheState state = cacheInfo.getState();
                      // Downloads happen only for QUEUED entries when the preference allows it,
                      // and never for items that are not cacheable or are live streams.
                      if (allowDownload && state == CacheState.QUEUED) {
                          if (song.isCacheable() && !song.getTrackType().isLiveStream()) {
                              activity.cacheService.downloadAudio(song.getUri(), false, false);
                          }
                      } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                          // Example: an entry still STREAMING after the service moved to another
                          // track becomes STOPPED.
                          if (!sameList || !isCurrentTrack) {
                              activity.cacheService.setStatus(songPath, CacheState.STOPPED);
                              changed = true;
                          }
                      }
                  }

                  // The current track becomes STREAMING or PLAYING while the service plays, and
                  // PAUSED while it is paused. In any other player state the entry is left
                  // unchanged.
                  if (sameList && isCurrentTrack) {
                      if (activity.audioService.isPlaying()) {
                          if (activity.audioService.isStreaming()) {
                              activity.cacheService.setStatus(songPath, CacheState.STREAMING);
                              changed = true;
                          } else {
                              activity.cacheService.setStatus(songPath, CacheState.PLAYING);
                              changed = true;
                          }
                      } else if (activity.audioService.isPaused()) {
                          activity.cacheService.setStatus(songPath, CacheState.PAUSED);
                          changed = true;
                      }
                  }
              }
          }
      } else {
          // Without a service only the cached-flag rule applies; states and downloads are
          // untouched.
          final int songCount = activity.playlist.size();

          for (int i = 0; i < songCount && !isCancelled(); i++) {
              final AudioItem song = activity.playlist.getItem(i);
              if (song != null) {
                  final String songPath = song.getUri();

                  if (activity.cacheService.contains(songPath)) {
                      final CacheItem cacheInfo = activity.cacheService.getItem(songPath);
                      if (cacheInfo.isCached()) {
                          boolean isBusy = false;
                          if (autoClean) {
                              isBusy = activity.isCached(songPath);
                          }
                          if (!isBusy) {
                              activity.cacheService.setFlag(songPath, false);
                              changed = true;
                          }
                      }
                  }
              }
          }
      }

      return new Boolean(changed);
  }

    @Override
  protected final void onPostExecute( final Object result ) {
      final Boolean changed = (Boolean) result;
      // A cancelled or unchanged run returns without touching the adapter.
      if (isCancelled() || !changed) {
          return; }

      // The list adapter is rebuilt from the updated cache records.
      final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
      if (adapter != null) {
          adapter.notifyDataSetChanged(); }
  }

    @Override
  protected final void onCancelled() {
  }

    Audio141157 activity;
}
