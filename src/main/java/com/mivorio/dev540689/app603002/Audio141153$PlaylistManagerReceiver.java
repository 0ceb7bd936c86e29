/*
 * Applies the playlist manager's results to the owning activity. A loaded or expanded playlist
 * replaces the activity's playlist, takes the stored repeat and shuffle modes, is synced to the
 * audio service and is shown in the list. A NOT_LOADED result falls back to expandPlaylist. The
 * manager passes the playlist through its static getCurrentPlaylist slot, not through the intent.
 * Only the LOADED path saves the playlist again and refreshes the controls afterwards.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlist manager results to the activity and the audio service.
 */
public class Audio141153$PlaylistManagerReceiver extends BroadcastReceiver
	{
		final Audio141153 activity;

		public Audio141153$PlaylistManagerReceiver(Audio141153 activity)
		{
			super();
			this.activity = activity;
		}

		/*
		 * Handles broadcasts from Audio141153_PlaylistManager.
		 */
		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				// autoPlay is computed before activity.playlist is replaced. It is true when the
				// service has no playlist or holds the one being replaced.
				boolean autoPlay = (activity.audioService != null &&
						(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
				RepeatMode mode = activity.getRepeatMode();
				PlayOrder order = activity.getShuffleMode();
				// A null playlist from the manager leaves the activity's current playlist and the
				// screen unchanged.
				Playlist newPlaylist = Audio141153_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null)
				{
					activity.playlist = newPlaylist;
					// Stored repeat and shuffle settings override what the loaded playlist
					// carried.
					activity.playlist.setRepeatMode(mode);
					activity.playlist.setPlayOrder(order);
					Audio141153.syncServicePlaylist(activity, activity.playlist);
					Audio141153.showPlaylist(activity, activity.getListView());
					Audio141153.refreshModeIndicators(activity);
					// A loaded playlist is saved back at once.
					activity.savePlaylist();
					if (autoPlay)
					{
						// autoPlay can only be true when audioService is non-null, so this call
						// never meets a null service. The playlist is handed over here even when
						// syncServicePlaylist returned without doing so.
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.applyPlaylist();
					}
					// The seek bar and buttons are refreshed because isSeekable may give a
					// different answer now that the playlist has changed.
					activity.onAudioServiceConnected();
					if (activity.audioService != null && activity.isSeekable()
							&& activity.audioService.getPlayerState() == PlayerState.Paused)
					{
						// A paused service gets the blinking elapsed time back after the refresh.
						Audio141153.startTimeBlinking(activity);
					}
				}
			}
			else if ("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
			{
				// Nothing cached within the max age, so the playlist is expanded from resources.
				activity.expandPlaylist();
			}
			else if ("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				// These are the same steps as PLAYLIST_LOADED, except that the playlist is not
				// saved and the seek bar, buttons and blinking are not refreshed afterwards.
				boolean autoPlay = (activity.audioService != null &&
						(activity.audioService.getPlaylist() == null ||
						activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
				RepeatMode mode = activity.getRepeatMode();
				PlayOrder order = activity.getShuffleMode();
				Playlist newPlaylist = Audio141153_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null)
				{
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(mode);
					activity.playlist.setPlayOrder(order);
					Audio141153.syncServicePlaylist(activity, activity.playlist);
					Audio141153.showPlaylist(activity, activity.getListView());
					Audio141153.refreshModeIndicators(activity);
					if (autoPlay)
					{
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.applyPlaylist();
					}
				}
			}
			else if ("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action))
			{
			}
		}
	}
