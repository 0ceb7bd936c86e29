/*
 * Turns the audio service's broadcasts into updates of the owning Audio141160 screen. onReceive
 * reads the action. For STATE_CHANGED it switches on the player state to set the title, the play
 * and pause buttons, the seek bar, the current time and the controls timer, then redraws the list.
 * POSITION_CHANGED moves the seek bar and time label, and NOW_PLAYING_TEXT_CHANGED and ERROR
 * replace the title. All work is written straight into the activity's package-private fields, so
 * those fields must hold the views that onStart and refreshPlayback set up; onStop unregisters the
 * receiver before it clears them.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio141160$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Owning activity, fixed by the constructor; onStart creates one receiver per start and hands
     * itself in here, and onReceive reads and writes its fields directly.
     */
    final Audio141160 activity;

    public Audio141160$AudioServiceReceiver(Audio141160 activity) {
        this.activity = activity;
    }

    /**
     * Every broadcast is ignored unless the service is playing this activity's playlist.
     */
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.activity.isPlayingThisPlaylist()) {
            if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
                int playerType = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                // The state extra must be a PlayerState name, since valueOf throws on null or on
                // an unknown name.
                switch (PlayerState.valueOf(state)) {
                    case Preparing:
                        if (this.activity.audioService != null) {
                            // The service may not be bound yet, so the title is taken from its
                            // now-playing text only while the connection exists; otherwise the
                            // title keeps its current text until NOW_PLAYING_TEXT_CHANGED arrives.
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }

                        // Preparing counts as playing for the buttons, so pause shows while a
                        // track loads; updatePlayPauseButtons repeats the playlist check that
                        // already passed above.
                        this.activity.updatePlayPauseButtons(true);
                        // Both fields are checked because setTimeCurrent looks up timeCurrentView
                        // only on first use, so it can still be null; 0 is View.VISIBLE, so the
                        // current time shows again once the timer stops.
                        if (this.activity.controlsTimer != null && this.activity.timeCurrentView != null) {
                            this.activity.controlsTimer.stop();
                            this.activity.timeCurrentView.setVisibility(0);
                        }

                        if (this.activity.seekBar != null) {
                            // A newly prepared track starts at position 0, so the bar and the time
                            // label reset before the first POSITION_CHANGED broadcast for that
                            // track arrives.
                            this.activity.seekBar.setProgress(0);
                        }

                        this.activity.setTimeCurrent("0:00");
                        break;
                    case Playing:
                        // refreshPlayback reads the duration and position from the service and
                        // schedules the one-second progress update, so it runs before the buttons
                        // are set; it also calls updatePlayPauseButtons itself.
                        this.activity.refreshPlayback();
                        this.activity.updatePlayPauseButtons(true);
                        if (this.activity.controlsTimer != null && this.activity.timeCurrentView != null) {
                            this.activity.controlsTimer.stop();
                            this.activity.timeCurrentView.setVisibility(0);
                        }
                        break;
                    // On pause the controls timer starts; every other state stops it and shows the
                    // current time view again.
                    case Paused:
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.controlsTimer != null) {
                            this.activity.controlsTimer.start();
                        }
                        break;
                    case Stopped:
                        if (this.activity.seekBar == null) {
                            // onStop sets seekBar to null, so a stop that arrives before
                            // refreshPlayback has found the bar again looks it up here before
                            // resetting it.
                            this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
                        }

                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }

                        this.activity.setTimeCurrent("0:00");
                        this.activity.updatePlayPauseButtons(false);
                        if (this.activity.controlsTimer != null && this.activity.timeCurrentView != null) {
                            this.activity.controlsTimer.stop();
                            this.activity.timeCurrentView.setVisibility(0);
                        }

                        // On stop the title is cleared, unless it already shows the "no track"
                        // text.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            // Example: if the title shows a track name it becomes empty; if it
                            // already shows the no_track string it is kept, so a stopped list
                            // still reads "no track".
                            this.activity.setTrackTitle("");
                        }
                }

                // Runs after every recognised state so the rows redraw with the new state; the
                // adapter is cast to BaseAdapter only to reach notifyDataSetChanged.
                BaseAdapter listAdapter = (BaseAdapter) this.activity.getListAdapter();
                if (listAdapter != null) {
                    listAdapter.notifyDataSetChanged();
                }
            } else {
                String text;
                if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action)) {
                    // A position update is dropped while seekBar is null, for example after onStop
                    // has cleared it and before refreshPlayback finds it again.
                    if (this.activity.seekBar != null) {
                        // The position is in the same units as the bar's maximum, which
                        // refreshPlayback sets from the service duration; a missing extra gives 0.
                        int position = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
                        this.activity.seekBar.setProgress(position);
                        this.activity.setTimeCurrent(TimeFormat.format(position));
                    }
                } else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    text = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
                    // While stopped, a new title is blanked when a title other than "no track" is
                    // already shown, so the same rule applies as for STATE_CHANGED. An empty text
                    // becomes "no track".
                    if (text != null && text.length() != 0) {
                        if (this.activity.audioService != null && this.activity.audioService.getPlayerState() == PlayerState.Stopped) {
                            if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                                text = "";
                            }
                        }
                    } else {
                        // Example: a null or empty text becomes the no_track string, while a
                        // stream or track name is shown as it is unless the stopped-state rule
                        // above blanks it.
                        text = this.activity.getString(R.string.no_track);
                    }

                    this.activity.setTrackTitle(text);
                } else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action)) {
                    // TRACK_CHANGED is registered by onStart but changes nothing on screen here.
                    ;
                } else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action)) {
                    text = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
                    // A null message leaves the title as it was.
                    if (text != null) {
                        this.activity.setTrackTitle(text);
                    }
                }
            }
        }

    }
}
