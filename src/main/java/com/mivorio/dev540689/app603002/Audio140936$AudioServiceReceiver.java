/*
 * Handles five broadcast actions from the audio service and writes their extras into the
 * activity's seek bar, time label, title, buttons and list. Audio140936.onStart registers it with
 * that filter and onStop unregisters it. It keeps no state of its own beyond the activity
 * reference. Every action passes through canSeek first, and TRACK_CHANGED is accepted but changes
 * nothing.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Relays audio service broadcasts to the activity's UI between onStart and onStop.
 */
public class Audio140936$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio140936 activity;

	public Audio140936$AudioServiceReceiver(Audio140936 activity)
	{
		super();
		this.activity = activity;
	}

	/*
	 * Handles broadcasts from the audio service that communicate
	 * playback state changes.
	 */
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A null action matches none of the branches, since each comparison calls equals on the
		// constant.
		String action = intent.getAction();

		// Every action is ignored unless the service is playing this activity's playlist, so
		// broadcasts about another playlist leave this screen untouched.
		if (activity.canSeek())
		{
			if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action))
			{
				String stateString = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
				int playerType = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
				// A missing STATE extra throws NullPointerException, and an unknown name throws
				// IllegalArgumentException.
				PlayerState state = PlayerState.valueOf(stateString);
				switch (state)
				{
				// Preparing starts a new track: the pause button shows, the blink stops, and
				// progress and time go back to zero.
				case Preparing:
					{
						if (activity.audioService != null)
						{
							// The title comes from the service only while it is bound.
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						Audio140936.setPlaying(activity, true);
						Audio140936.stopTimeBlinking(activity);
						if (activity.progressBar != null)
						{
							activity.progressBar.setProgress(0);
						}
						activity.setTimeLabel("0:00");
					}
					break;
				case Stopped:
					{
						// resetSeekBar also looks the bar up again if onStop cleared it.
						Audio140936.resetSeekBar(activity);
						Audio140936.setPlaying(activity, false);
						Audio140936.stopTimeBlinking(activity);

						// On stop the title is blanked unless it already shows the no_track
						// placeholder.
						if (activity.statusText != null &&
								!activity.statusText.equals(activity.getString(R.string.no_track)))
						{
							activity.setTrackTitle("");
						}
					}
					break;
				case Playing:
					{
						// refreshState reloads the duration and position and reschedules the
						// progress updates.
						activity.refreshState();
						Audio140936.setPlaying(activity, true);
						Audio140936.stopTimeBlinking(activity);
					}
					break;
				case Paused:
					{
						Audio140936.setPlaying(activity, false);
						// Paused starts the time label blink instead of stopping it.
						Audio140936.showPausedState(activity);
					}
					break;
				default:
					break;
				}
				// The list is redrawn after every state change.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				// The list is redrawn even for states the switch ignores.
				if (adapter != null)
				{
					adapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action))
			{
				// Position updates are dropped while the seek bar has not been looked up.
				if (activity.progressBar != null)
				{
					// A missing extra counts as position 0.
					int newPosition = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
					activity.progressBar.setProgress(newPosition);
					activity.setTimeLabel(Audio140936.formatTime(newPosition));
				}
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				String trackTitle = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
				// Empty text shows no_track. While stopped, new text blanks the title unless the
				// placeholder is showing.
				if (trackTitle == null || trackTitle.length() == 0)
				{
					trackTitle = activity.getString(R.string.no_track);
				}
				else if (activity.audioService != null &&
						activity.audioService.getPlayerState() == PlayerState.Stopped)
				{
					if (activity.statusText != null &&
							!activity.statusText.equals(activity.getString(R.string.no_track)))
					{
						trackTitle = "";
					}
				}

				activity.setTrackTitle(trackTitle);
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action))
			{
				// An error message replaces the title; a null message leaves the title unchanged.
				String message = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
				if (message != null)
				{
					activity.setTrackTitle(message);
				}
			}
		}
	}
}
