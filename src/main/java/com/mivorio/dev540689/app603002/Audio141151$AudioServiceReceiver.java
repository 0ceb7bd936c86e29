/*
 * Turns the playback service's broadcasts into updates on an Audio141151 screen, working only
 * through the activity's fields and helper methods. STATE_CHANGED sets the play/pause buttons,
 * seek bar, time label and controlsFader according to the player state, then redraws the list.
 * POSITION_CHANGED moves the seek bar and the time label. NOW_PLAYING_TEXT_CHANGED and ERROR
 * rewrite the title through setTrackTitle, which also records statusText, the value the stop logic
 * compares against.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Ignores all broadcasts unless the service is playing this activity's playlist.
 */
public class Audio141151$AudioServiceReceiver extends BroadcastReceiver {

	final Audio141151 activity;

	public Audio141151$AudioServiceReceiver(Audio141151 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (activity.isPlaying()) {
			if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action)) {
				String value = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
				intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);

				// valueOf throws when the STATE extra is missing or unknown.
				PlayerState state = PlayerState.valueOf(value);
				switch (state) {
					// Preparing and Playing both stop controlsFader and then force the time label
					// visible, so the label shows whatever state the fader stopped in.
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText());
						}
						// true asks for the pause button, which updatePlayPauseButtons shows only
						// while isPlaying() also holds, so a preparing track already counts as
						// playing.
						activity.updatePlayPauseButtons(true);
						if (activity.controlsFader != null && activity.currentTimeView != null) {
							activity.controlsFader.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						// A new track is loading, so the progress and the time label both start
						// again from zero.
						activity.setCurrentTime("0:00");
						break;
					case Playing:
						activity.refreshPlaybackUi();
						activity.updatePlayPauseButtons(true);
						if (activity.controlsFader != null && activity.currentTimeView != null) {
							activity.controlsFader.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					case Paused:
						// Paused restarts controlsFader instead of stopping it and leaves the time
						// label's visibility to it.
						activity.updatePlayPauseButtons(false);
						if (activity.controlsFader != null) {
							activity.controlsFader.start();
						}
						break;
					case Stopped:
						// onStop nulls the cached seek bar, so Stopped looks it up again before
						// resetting its progress.
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						if (activity.controlsFader != null && activity.currentTimeView != null) {
							activity.controlsFader.stop();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						// The title is cleared on stop unless it already shows the no-track text.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
					default:
						break;
				}
				// Every state change redraws the list rows. The adapter is null until a playlist
				// has been shown, so the redraw is skipped in that case.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The position uses the same units as the duration that refreshPlaybackUi sets
					// as the seek bar's max, so it can go straight into setProgress.
					int position = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTime(TimeFormat.format(position));
				}
			} else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlaying = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
				if (nowPlaying == null
						|| nowPlaying.length() == 0) {
					// The no-track string set here is what the Stopped branch and the check below
					// later recognise as the placeholder.
					nowPlaying = activity.getString(R.string.no_track);
				} else {
					// While stopped, new now-playing text is blanked unless the title already
					// shows the no-track placeholder.
					if (activity.audioService != null && activity.audioService.getPlayerState() == PlayerState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						nowPlaying = "";
					}
				}
				activity.setTrackTitle(nowPlaying);
			} else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action)) {
				String error = intent
						.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
				if (error != null) {
					activity.setTrackTitle(error);
				}
			}
		}
	}

}
