/*
 * Applies results from the Audio141166_PlaylistManager service to the owning activity. A loaded or
 * expanded playlist replaces the activity's playlist, takes the persisted shuffle and repeat
 * modes, is handed to the audio service and is shown in the list. A load that finds nothing starts
 * an expansion from the resource arrays. An expansion result, or an ERROR broadcast carrying
 * ERROR_EXPANDING, hides the refresh spinner, and save broadcasts are ignored.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141166$PlaylistManagerReceiver extends BroadcastReceiver
	{
		/**
		 * Activity whose fields this receiver replaces; it is set once in the constructor.
		 */
		final Audio141166 activity;

		public Audio141166$PlaylistManagerReceiver(Audio141166 activity)
		{
			super();
			this.activity = activity;
		}

		/*
		 * Handles broadcasts from Audio141166_PlaylistManager.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// Computed before activity.playlist is replaced, so it compares the service
				// against the old playlist. It is true when the service holds no playlist or holds
				// the same one, and false when no service is bound.
				boolean autoPlay = (activity.audioService != null &&
						(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
				// Modes come from preferences and overwrite those of the new playlist, so the last
				// choice stored by setShuffleMode and setRepeatMode survives a reload.
				RepeatMode mode = activity.getRepeatMode();
				PlayOrder order = activity.getShuffleMode();
				// The manager hands the playlist over through a static getter; when that returns
				// null, the broadcast changes nothing.
				Playlist newPlaylist = Audio141166_PlaylistManager.getPlaylist();
				if (newPlaylist != null)
				{
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(mode);
					activity.playlist.setPlayOrder(order);
					// The playlist gets its modes before it is synced to the service, shown and
					// saved, so each of these steps sees the persisted modes.
					Audio141166.syncServicePlaylist(activity, activity.playlist);
					Audio141166.showPlaylist(activity, activity.getListView());
					Audio141166.refreshModeIndicators(activity);
					// Only the loaded path saves here; the expand request built by expandPlaylist
					// asks the manager to save after expanding.
					activity.savePlaylist();
					if (autoPlay)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.applyPlaylist();
					}
					Audio141166.isStateLoggingEnabled();
					activity.updateSeekBar();
					Audio141166.isPositionLoggingEnabled();
					// A service left paused on this playlist gets the blinking time display back.
					if (activity.audioService != null && activity.isPlayingPlaylist()
							&& activity.audioService.getPlayerState() == PlayerState.Paused)
					{
						Audio141166.startTimeBlinking(activity);
					}
					Audio141166.isCacheLoggingEnabled();
				}
			}
			else if ("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				// With no saved playlist, expandPlaylist builds one from the resource arrays and
				// shows the refresh spinner.
				activity.expandPlaylist();
			}
			else if ("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				boolean autoPlay = (activity.audioService != null &&
						(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
				RepeatMode mode = activity.getRepeatMode();
				PlayOrder order = activity.getShuffleMode();
				Playlist newPlaylist = Audio141166_PlaylistManager.getPlaylist();
				if (newPlaylist != null)
				{
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(mode);
					activity.playlist.setPlayOrder(order);
					Audio141166.syncServicePlaylist(activity, activity.playlist);
					Audio141166.showPlaylist(activity, activity.getListView());
					Audio141166.refreshModeIndicators(activity);
					if (autoPlay)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.applyPlaylist();
					}
					Audio141166.isCacheLoggingEnabled();
				}
				// The spinner is hidden even when the manager has no playlist to give.
				activity.hideRefreshProgress();
			}
			else if ("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
			else if ("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.ERROR".equals(action))
			{
				String statusValue = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS");
				if (statusValue != null)
				{
					// The status arrives as an enum constant name; only ERROR_EXPANDING reacts, by
					// hiding the spinner started by expandPlaylist.
					PlaylistStatus status = PlaylistStatus.valueOf(statusValue);
					switch (status)
					{
					case ERROR_EXPANDING:
						activity.hideRefreshProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}
