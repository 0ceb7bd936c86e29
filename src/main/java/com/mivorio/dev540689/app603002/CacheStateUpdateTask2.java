/*
 * Background pass over an Audio141173 playlist that keeps each entry's cache flag and play state
 * in step with the cache and playback services. doInBackground walks the items and writes to the
 * cache service. onPostExecute then runs on the UI thread and calls notifyDataSetChanged on the
 * list adapter only if the pass reported a change and was not cancelled. With no playback service
 * bound, only stale cache flags are cleared.
 */
package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheStateUpdateTask2 extends AsyncTask {
    /**
     * Has to be assigned before execute, since doInBackground reads it without a null check.
     */
    Audio141173 audio;

    CacheStateUpdateTask2() {
        super();
    }

    // Brings the cache entries of the playlist in line with the player; returns whether any entry changed.
    @Override
    protected final Object doInBackground(Object... params) {
        boolean changed = false;

        if (audio.playlist != null && audio.cacheService != null) {
            boolean persistent = PlaybackPrefs.isKeepCached();
            boolean autoStreaming = PlaybackPrefs.isAutoDownloadEnabled();
            if (audio.audioService != null) {
                boolean isSamePlaylist = audio.playlist.isSamePlaylist(audio.audioService.getPlaylist());
                // When the service holds another playlist, entries are compared with
                // AudioItem.empty() instead, so no entry matches as current.
                AudioItem currentItem = isSamePlaylist ? audio.audioService.getCurrentItem() : AudioItem.empty();
                int count = audio.playlist.size();
                // Cancellation is checked before each item, so a cancelled pass stops part way and
                // can leave later entries unchanged.
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.getItem(i);
                    if (audioItem == null) continue;
                    String path = audioItem.getUri();
                    boolean isCurrentItem = audioItem.isSameItem(currentItem);
                    boolean cacheContains = audio.cacheService.contains(path);
                    if (cacheContains) {
                        CacheItem cacheItem = audio.cacheService.getItem(path);
                        // Loaded entries lose their flag unless the cache is persistent and the
                        // cached file is still there.
                        if (cacheItem.isCached() && !(persistent && audio.isCached(path))) {
                            audio.cacheService.setFlag(path, false);
                            changed = true;
                        }
                        CacheState state = cacheItem.getState();
                        // With auto download on, a queued cacheable item that is no live stream
                        // starts downloading.
                        if (autoStreaming && state == CacheState.QUEUED) {
                            if (audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                                audio.cacheService.downloadAudio(audioItem.getUri(), false, false);
                            }
                        } else if (state == CacheState.PLAYING || state == CacheState.STREAMING) {
                            if (!isSamePlaylist || !isCurrentItem) {
                                audio.cacheService.setStatus(path, CacheState.STOPPED);
                                changed = true;
                            }
                        }
                    }
                    // This runs whether or not the cache held the entry, so the current item takes
                    // PLAYING, STREAMING or PAUSED from the service; an item that is neither
                    // playing nor paused is left as it is.
                    if (isSamePlaylist && isCurrentItem) {
                        boolean playing = audio.audioService.isPlaying();
                        if (playing) {
                            boolean stream = audio.audioService.isStreaming();
                            if (stream) {
                                audio.cacheService.setStatus(path, CacheState.STREAMING);
                                changed = true;
                            } else {
                                audio.cacheService.setStatus(path, CacheState.PLAYING);
                                changed = true;
                            }
                        } else if (audio.audioService.isPaused()) {
                            audio.cacheService.setStatus(path, CacheState.PAUSED);
                            changed = true;
                        }
                    }
                }
            } else {
                int count = audio.playlist.size();
                for (int i = 0; i < count && !this.isCancelled(); i++) {
                    AudioItem audioItem = audio.playlist.getItem(i);
                    if (audioItem == null) continue;
                    String path = audioItem.getUri();
                    boolean cacheContains = audio.cacheService.contains(path);
                    if (!cacheContains) continue;
                    CacheItem cacheItem = audio.cacheService.getItem(path);
                    // Same flag rule as the other branch: a loaded entry keeps its flag only when
                    // the cache is persistent and the file is still cached.
                    if (!cacheItem.isCached() || persistent && audio.isCached(path)) continue;
                    audio.cacheService.setFlag(path, false);
                    changed = true;
                }
            }
        }

        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean changed = (Boolean) result;
        // A cancelled pass never touches the adapter, even if it changed entries before it
        // stopped.
        if (!this.isCancelled() && changed.booleanValue()) {
            BaseAdapter listAdapter = (BaseAdapter) audio.getListAdapter();
            if (listAdapter != null) {
                listAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
