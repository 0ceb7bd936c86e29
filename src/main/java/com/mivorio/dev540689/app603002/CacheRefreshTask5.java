package com.mivorio.dev540689.app603002;

import android.os.AsyncTask;
import android.widget.BaseAdapter;

final class CacheRefreshTask5 extends AsyncTask {
    Audio141181 activity;

    CacheRefreshTask5() {
    }

    // Brings cache flags and track statuses in line with the playlist and the player; returns whether any changed.
    @Override
    protected final Object doInBackground(Object[] params) {
        boolean changed = false;
        // Without both the playlist and the cache service nothing is checked, and false is
        // returned.
        if (this.activity.playlist != null && this.activity.cacheService != null) {
            boolean queue = PlaybackPrefs.isQueueEnabled();
            boolean cache = PlaybackPrefs.isAutoDownloadEnabled();
            if (this.activity.audioService != null) {
                // current is the service's item only when its playlist matches this one. Otherwise
                // it is the empty item, so no track counts as current.
                final boolean found = this.activity.playlist.isSameAs(this.activity.audioService.getPlaylist());
                final AudioItem current = (found ? this.activity.audioService.getCurrentItem() : AudioItem.empty());
                int c = this.activity.playlist.getCount();
                for (int i = 0; i < c; i++) {
                    // A cancelled task stops mid-list and returns whatever it has changed so far.
                    if (isCancelled()) break;
                    AudioItem e = this.activity.playlist.getAudioItem(i);
                    if (e != null) {
                        String name = e.getPath();
                        boolean sameAsCurrent = e.isSameAs(current);
                        if (this.activity.cacheService.contains(name)) {
                            CacheItem cacheItem = this.activity.cacheService.getItem(name);
                            // The flag is cleared when queueing is off, or when access$3400 is
                            // false for this path.
                            if (cacheItem.isFlagged() && (!queue || !Audio141181.access$3400(this.activity, name))) {
                                this.activity.cacheService.setFlag(name, false);
                                changed = true;
                            }
                            TrackStatus status = cacheItem.getStatus();
                            // With auto-download on, queued tracks that are not fully downloaded
                            // start downloading. That does not set changed.
                            if (cache && status == TrackStatus.QUEUED) {
                                if (e.isDownloadable() && !e.getDownload().isComplete()) {
                                    this.activity.cacheService.downloadAudio(e.getPath(), false, false);
                                }
                            } else if ((status == TrackStatus.PLAYING || status == TrackStatus.STREAMING) && !(found && sameAsCurrent)) {
                                this.activity.cacheService.setStatus(name, TrackStatus.STOPPED);
                                changed = true;
                            }
                        }
                        // The current track's status is overwritten to match the service. Stopped
                        // state leaves it as it is.
                        if (found && sameAsCurrent) {
                            if (this.activity.audioService.isPlaying()) {
                                if (this.activity.audioService.isStreaming()) {
                                    this.activity.cacheService.setStatus(name, TrackStatus.STREAMING);
                                    changed = true;
                                } else {
                                    this.activity.cacheService.setStatus(name, TrackStatus.PLAYING);
                                    changed = true;
                                }
                            } else if (this.activity.audioService.isPaused()) {
                                this.activity.cacheService.setStatus(name, TrackStatus.PAUSED);
                                changed = true;
                            }
                        }
                    }
                }
            } else {
                // Without the audio service, only the flags are reconciled. Statuses are left
                // untouched.
                int c = this.activity.playlist.getCount();
                for (int i = 0; i < c; i++) {
                    if (isCancelled()) break;
                    AudioItem e = this.activity.playlist.getAudioItem(i);
                    if (e != null) {
                        String name = e.getPath();
                        if (this.activity.cacheService.contains(name)
                                && this.activity.cacheService.getItem(name).isFlagged()
                                && (!queue || !Audio141181.access$3400(this.activity, name))) {
                            this.activity.cacheService.setFlag(name, false);
                            changed = true;
                        }
                    }
                }
            }
        } else if (this.activity.playlist != null) {
            AudioCacheService cacheService = this.activity.cacheService;
        }
        return new Boolean(changed);
    }

    @Override
    protected final void onPostExecute(Object result) {
        boolean bool = ((Boolean) result).booleanValue();
        // The list is refreshed only when something changed and the task was not cancelled.
        if (!isCancelled() && bool) {
            BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected final void onCancelled() {
    }
}
