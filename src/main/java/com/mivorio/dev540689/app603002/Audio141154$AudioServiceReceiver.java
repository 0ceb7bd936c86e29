/*
 * Turns the audio service's broadcasts into changes on an Audio141154 activity. State changes
 * drive the play/pause buttons, the progress timer, blinkView, the seek bar and the track title,
 * while position, now-playing text and error broadcasts update the bar, the elapsed time or the
 * title. Each branch reads its data from intent extras and falls back to a default when one is
 * absent. The fields it touches, such as seekBar, progressTimer, blinkView and audioService,
 * belong to the activity and may be null, so each is checked before use.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Updates the activity's playback controls from the audio service's broadcasts.
 */
public class Audio141154$AudioServiceReceiver extends BroadcastReceiver {

	final Audio141154 activity;

	public Audio141154$AudioServiceReceiver(final Audio141154 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();
        // Broadcasts about any playlist other than this activity's are ignored entirely.
        if (!activity.isSeekable()) {
            return;
        }
		if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action)) {
			final String stateName = intent
					.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
            final int playerType = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
			// valueOf throws if the state extra is missing or unknown.
			final PlayerState state = PlayerState.valueOf(stateName);
            switch (state) {
                // A pause starts progressTimer, while Playing, Preparing and Stopped stop it and
                // leave blinkView shown, each only when both fields are set.
                case Paused:
                    activity.updatePlayPauseButtons(false);
                    if (activity.progressTimer != null) {
                        activity.progressTimer.start();
                    }
                    break;
                case Playing: {
                    activity.onAudioServiceConnected();
                    activity.updatePlayPauseButtons(true);
                    if (activity.progressTimer != null && activity.blinkView != null) {
                        activity.progressTimer.stop();
                        activity.blinkView.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                case Preparing: {
                    // Preparing shows the playing buttons early and resets the bar and time to
                    // zero, so a new track starts from 0:00 before any position broadcast arrives.
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if (activity.progressTimer != null && activity.blinkView != null) {
                        activity.progressTimer.stop();
                        activity.blinkView.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setElapsedTimeText("0:00");
                    break;
                }
                case Stopped:
                    // The seek bar may not have been looked up yet, so Stopped fetches it from the
                    // layout and keeps it in the activity for later broadcasts.
                    if (activity.seekBar == null) {
                        activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setElapsedTimeText("0:00");
                    activity.updatePlayPauseButtons(false);
                    // The blinking ends on Stopped and the time label is left visible.
                    if (activity.progressTimer != null && activity.blinkView != null) {
                        activity.progressTimer.stop();
                        activity.blinkView.setVisibility(View.VISIBLE);
                    }
                    // A stale track name is cleared after a stop, but the no_track text is kept.
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
            }
			// Every state change, including a state with no case above, refreshes the list so its
			// rows redraw with the new state.
			final BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		} else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action)) {
			// intent actions always occur in the UI thread
			if (activity.seekBar != null) {
				// A missing position extra yields 0, which puts the bar back at its start and the
				// label at the formatted zero time.
				final int position = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
				activity.seekBar.setProgress(position);
                activity.setElapsedTimeText(TimeFormat.format(position));
			}
		} else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
			// intent actions always occur in the UI thread
			String text = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
			// An absent or empty text is shown as the no_track string, so a missing extra never
			// leaves the title blank.
			if (text == null || text.length() == 0) {
				text = activity.getString(R.string.no_track);
			} else {
                // A new text that arrives while the service is stopped is blanked, unless the
                // title already shows no_track.
                if (activity.audioService != null &&
                        activity.audioService.getPlayerState() == PlayerState.Stopped &&
                        activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    text = "";
                }
            }
            activity.setTrackTitle(text);
        } else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action)) {
            // nothing to do
		} else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action)) {
			final String msg = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
			// A null message leaves the current title in place.
			if (msg != null) {
				activity.setTrackTitle(msg);
			}
		}
	}
}
