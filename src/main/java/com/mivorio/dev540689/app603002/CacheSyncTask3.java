/*
 * Background pass that reconciles the cache service's per-item records with the playlist and the
 * current playback state, and returns whether any record changed. doInBackground walks each
 * playlist item. It clears stale cached flags, stops records marked playing or streaming that are
 * not the current track, starts queued downloads when auto download is on, and marks the current
 * track as streaming, playing or paused. onPostExecute refreshes the list adapter only when
 * something changed and the task was not cancelled. The constructor leaves the audio field null,
 * so it has to be set before the task runs.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheSyncTask3 extends AsyncTask {
    CacheSyncTask3() {
    }

    @Override
    protected final Object doInBackground(Object[] p) {
        int i = 0;
        // Without a playlist or a cache service there is nothing to reconcile, so the result is
        // false and the adapter is left alone.
        if (this.audio.playlist == null || this.audio.cacheService == null) {
            if (this.audio.playlist != null) {
                AudioCacheService service = this.audio.cacheService;
            }
            return new Boolean(false);
        } else {
            boolean clearDownloaded = PlaybackPrefs.isKeepCached();
            boolean autoDownload = PlaybackPrefs.isAutoDownloadEnabled();
            // With a bound audio service the full reconciliation runs; otherwise only the cached
            // flags are checked in the loop further down.
            if (this.audio.audioService != null) {
                boolean isPlayingPlaylist = this.audio.playlist.isSamePlaylist(this.audio.audioService.getPlaylist());
                // When the service plays another playlist, isPlayingPlaylist is false, so the stop
                // check below applies to every item and the current-track branch is skipped.
                AudioItem currentTrack = isPlayingPlaylist ? this.audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = this.audio.playlist.size();
                // isCancelled is checked before each item, so a cancel stops the walk between
                // items; i becomes 1 whenever a record is changed.
                for (int idx = 0; idx < count && !this.isCancelled(); idx++) {
                    AudioItem item = this.audio.playlist.getItem(idx);
                    if (item != null) {
                        String filePath = item.getUri();
                        boolean isCurrent = item.isSameItem(currentTrack);
                        if (this.audio.cacheService.contains(filePath)) {
                            CacheItem itemRecord = this.audio.cacheService.getItem(filePath);
                            // The cached flag is cleared unless clearDownloaded is set and the
                            // downloaded file still exists.
                            if (itemRecord.isCached() && (!clearDownloaded || !this.audio.isCached(filePath))) {
                                this.audio.cacheService.setFlag(filePath, false);
                                i = 1;
                            }
                            CacheState stateRecord = itemRecord.getState();
                            // Auto download on and state QUEUED starts a download instead;
                            // otherwise a record left PLAYING or STREAMING is set to STOPPED
                            // unless it is the current track of the playing playlist.
                            if (!autoDownload || stateRecord != CacheState.QUEUED) {
                                if (stateRecord == CacheState.PLAYING || stateRecord == CacheState.STREAMING) {
                                    if (!isPlayingPlaylist || !isCurrent) {
                                        this.audio.cacheService.setStatus(filePath, CacheState.STOPPED);
                                        i = 1;
                                    }
                                }
                            } else if (item.isCacheable() && !item.getTrackType().isLiveStream()) {
                                // Starting a download does not set i, so a download alone does not
                                // refresh the adapter.
                                this.audio.cacheService.downloadAudio(item.getUri(), false, false);
                            }
                        }
                        // The current track's record is written from the live service state even
                        // when the cache service has no record for it. isStreaming picks STREAMING
                        // over PLAYING, and a service that is neither playing nor paused leaves
                        // the record as is.
                        if (isPlayingPlaylist && isCurrent) {
                            if (this.audio.audioService.isPlaying()) {
                                if (this.audio.audioService.isStreaming()) {
                                    this.audio.cacheService.setStatus(filePath, CacheState.STREAMING);
                                    i = 1;
                                } else {
                                    this.audio.cacheService.setStatus(filePath, CacheState.PLAYING);
                                    i = 1;
                                }
                            } else if (!this.audio.audioService.isPaused()) {
                            } else {
                                this.audio.cacheService.setStatus(filePath, CacheState.PAUSED);
                                i = 1;
                            }
                        }
                    }
                }
                return new Boolean(i != 0);
            }
            // Without an audio service no playback state is known, so only the cached flags are
            // reconciled.
            int count = this.audio.playlist.size();
            for (int idx = 0; idx < count && !this.isCancelled(); idx++) {
                AudioItem item = this.audio.playlist.getItem(idx);
                if (item != null) {
                    String filePath = item.getUri();
                    if (this.audio.cacheService.contains(filePath) && this.audio.cacheService.getItem(filePath).isCached() && (!clearDownloaded || !this.audio.isCached(filePath))) {
                        this.audio.cacheService.setFlag(filePath, false);
                        i = 1;
                    }
                }
            }
            return new Boolean(i != 0);
        }
    }

    @Override
    protected final void onCancelled() {
    }

    @Override
    protected final void onPostExecute(Object r) {
        // A cancelled task or a false result skips the refresh, and a missing adapter is
        // tolerated.
        if (!this.isCancelled() && ((Boolean)r).booleanValue()) {
            BaseAdapter adapter = (BaseAdapter)this.audio.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The activity whose playlist, services and list adapter the task reads and updates.
     */
    Audio141159 audio;
}
