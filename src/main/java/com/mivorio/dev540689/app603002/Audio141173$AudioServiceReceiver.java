/*
 * Turns audio service broadcasts into updates of the Audio141173 screen. A player state change
 * toggles the play and pause buttons, the seek bar and the time blink, then redraws the list. A
 * position broadcast moves the seek bar, and a text or error broadcast sets the track title. Every
 * broadcast is dropped unless the activity's playlist is the one the service holds, so a screen
 * showing another playlist stays untouched. The activity creates and registers this receiver in
 * onStart and unregisters it in onStop, so it only acts while the activity is started.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio141173$AudioServiceReceiver
extends BroadcastReceiver{
	final Audio141173 activity;
	
	public Audio141173$AudioServiceReceiver (Audio141173 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String nowPlayingText;
		String action = intent.getAction();
		// isPlayingThisPlaylist is false while audioService or the playlist is null, so broadcasts
		// that arrive before the service is bound are ignored.
		if (this.activity.isPlayingThisPlaylist())
		{
			if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action))
			{
				String stateName;
				PlayerState playerState = null;
				stateName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
				intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
				// Enum.valueOf throws NullPointerException when the STATE extra is absent and
				// IllegalArgumentException for a name that is not a PlayerState constant, so the
				// sender must put a valid constant name.
				playerState = PlayerState.valueOf (stateName);
				switch (playerState)
				{
				// Paused keeps the play button visible and starts the blink on the current time,
				// the same state PlaylistManagerReceiver restores after a reload.
				case Paused:
					this.activity.updatePlayPauseButtons(false);
					this.activity.startTimeBlink();
					break;
					
				// Preparing already shows pause and resets the bar and time to 0:00, so the
				// previous track's position does not stay on screen while the next track loads.
				case Preparing:
					if (this.activity.audioService != null)
					{
						this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
					}
					
					this.activity.updatePlayPauseButtons(true);
					this.activity.stopTimeBlink();
	                
	                if (activity.seekBar != null)
	                {
	                    activity.seekBar.setProgress(0);
	                }
	                
	                this.activity.setCurrentTime("0:00");
					break;
					
				case Playing:
					this.activity.updateSeekBar();
					this.activity.updatePlayPauseButtons(true);
					this.activity.stopTimeBlink();
	                break;

				// Stopped blanks the title unless it already holds the no-track string, so that
				// placeholder survives a stop.
				case Stopped:
					this.activity.resetSeekBar();
					this.activity.updatePlayPauseButtons(false);
					this.activity.stopTimeBlink();

	                if (this.activity.statusText != null
	        	    && (!this.activity.statusText.equals(this.activity.getString(R.string.no_track))))
	        	    {
	        	    	this.activity.setTrackTitle("");
	        	    }
					break;
					
				default:
					break;
				}
				
				// The list is redrawn after every state broadcast, including unknown states; the
				// cast needs the list adapter to be a BaseAdapter.
				BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
				if (baseAdapter != null)
				{
					baseAdapter.notifyDataSetChanged();
				}
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action))
			{
				if (this.activity.seekBar != null)
				{
					// A missing extra moves the bar to 0; the value uses the unit of the bar's
					// max, which updateSeekBar takes from the service duration.
					int position = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);				
					this.activity.seekBar.setProgress(position);
					this.activity.setCurrentTime(TimeFormat.format(position));
				}
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
			{
				// Update the track text.
				nowPlayingText = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
		        // A null or empty text shows the no-track string. A real text that arrives while
		        // the service is stopped is blanked instead, unless the title already shows
		        // no-track.
		        if (nowPlayingText == null || nowPlayingText.length() == 0) {
		        	nowPlayingText = this.activity.getString(R.string.no_track);
		        } else if (this.activity.audioService != null && this.activity.audioService.getPlayerState() == PlayerState.Stopped
		              && this.activity.statusText != null && (!this.activity.statusText.equals(this.activity.getString(R.string.no_track)))) {
		              // "now playing" text is now lingering.
		              nowPlayingText = "";
		        }
				this.activity.setTrackTitle(nowPlayingText);
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action))
			{
			}
			else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action))
			{
				// Without an ERROR_MESSAGE extra the current title is left as it is.
				nowPlayingText = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
				if (nowPlayingText != null)
				{
					this.activity.setTrackTitle (nowPlayingText);
				}
			}
		}
	}
}
