/*
 * Applies the playlist manager's results to the activity. A loaded or expanded playlist is taken
 * from the manager's shared current-playlist slot and given the repeat and shuffle modes stored in
 * preferences. It is then synced into the audio service and shown in the list; a loaded playlist
 * is also saved again, and the blink timer restarts when playback is paused. A missing saved
 * playlist triggers an expansion, and both a finished expansion and an expansion error hide the
 * progress indicator.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141156$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio141156 activity;

    public Audio141156$PlaylistManagerReceiver(final Audio141156 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // Starts true and becomes false when no service is bound, or when the service holds a
        // playlist that isn't this one. Because && binds tighter than ||, a service with no
        // playlist keeps it true.
        boolean playingBefore = true;
        final String action = intent.getAction();
        if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
        {
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
            {
                playingBefore = false;
            }
            // update our repeat/shuffle mode based on the modes saved on the phone
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlayOrder playOrder = activity.getShuffleMode();
            // Read from the static slot rather than from the intent, so it is whatever the manager
            // last stored there.
            final Playlist loadedPlaylist = Audio141156_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null)
            {
                activity.playlist = loadedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateTrackList(activity.getListView());
                activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());

                // Saving right after a load rewrites the file with the repeat and shuffle modes
                // just applied.
                activity.savePlaylist();

                // Reached only with a bound service, because playingBefore is false whenever
                // audioService is null.
                if (playingBefore)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }

                // update the UI immediately but do not rely on service to update it
                activity.updatePlaybackUi();

                // A paused service keeps its position, so the time label blinks here as it would
                // after a Paused state broadcast.
                if (activity.audioService != null && activity.isPlayingPlaylist()
                        && activity.audioService.getPlayerState() == PlayerState.Paused) {
                    if (activity.progressTimer != null) {
                        activity.progressTimer.start();
                    }
                }
            }
        }
        else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
        {
            // no playlist saved, start loading it
            activity.expandPlaylist();
        }
        else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
        {
            if (activity.audioService == null || activity.audioService.getPlaylist() != null
                    && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
            {
                playingBefore = false;
            }
            // update our repeat/shuffle mode based on the modes saved on the phone
            final RepeatMode repeatMode = activity.getRepeatMode();
            final PlayOrder playOrder = activity.getShuffleMode();
            final Playlist expandedPlaylist = Audio141156_PlaylistManager.getCurrentPlaylist();
            if (expandedPlaylist != null)
            {
                activity.playlist = expandedPlaylist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(playOrder);
                activity.syncServicePlaylist(activity.playlist);
                activity.updateTrackList(activity.getListView());
                activity.updateShuffleIndicator(activity.getShuffleMode());
                activity.updateRepeatIndicator(activity.getRepeatMode());
                // Unlike the loaded case, the expanded playlist is not saved here; expandPlaylist
                // already asks the manager to save after expanding.
                if (playingBefore)
                {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.applyPlaylist();
                }
            }
            // Runs even when the slot is empty, so the spinner is cleared whether or not a
            // playlist was produced.
            activity.hideProgress();
        }
        else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
        {
            // nothing to do
        }
        else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.ERROR".equals(action))
        {
            final String statusName = intent.getStringExtra(
                    "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS");
            if (statusName != null)
            {
                // valueOf throws IllegalArgumentException for an unknown status name; only
                // ERROR_EXPANDING has an effect.
                final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status)
                {
                    case ERROR_EXPANDING:
                        activity.hideProgress();
                        break;
                    default:
                        break;
                }
            }
        }
    }
}
