/*
 * Shows a fixed playlist built from resource arrays and controls its playback through
 * AudioService. onStart binds the service and registers the broadcast receiver, onStop undoes
 * both, and refreshState syncs the seek bar, time labels and buttons whenever the service plays
 * this same playlist (canSeek). Button and row clicks send play, pause, next and previous intents,
 * or only move the local index when the service holds another playlist. Shuffle and repeat modes
 * live in a shared preferences file and are mirrored to the playlist, service and indicators. A
 * row's context menu starts a background metadata fetch behind dialog 3, whose result fills dialog
 * 2.
 */
package com.mivorio.dev540689.app603002;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;

import java.io.File;
import java.io.IOException;

/**
 * Track list with playback controls bound to AudioService. The playlist is built from the
 * screen's resource arrays; this screen has no playlist manager.
 */
public class Audio140936 extends SherlockListActivity implements View.OnClickListener
{

    /**
     * Static and mutable, so one value holds for every instance.
     */
    static boolean verboseLogging = true;

    /**
     * Shared by all instances; onCreate asks it whether the action bar shows Up.
     */
    private static ActionBarHelper actionBarHelper = new ActionBarHelper();

    /**
     * Cancelled with interruption and cleared in onStop.
     */
    private CacheRefreshTask pendingTask;
    /**
     * Inflated when dialog 2 is created and null before that; onPrepareDialog and
     * onSaveInstanceState both check it.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, saved across recreation and reapplied when the
     * dialog is prepared.
     */
    int scrollY;
    /**
     * Track info dialog fields, saved in the instance state. A null or empty value hides its
     * section. trackGenre holds the year row, trackYear the stream stats and trackUrl the
     * description.
     */
    String trackName;
    String trackAlbum;
    String trackArtist;
    String trackGenre;
    String trackYear;
    String trackUrl;
    /**
     * Item whose info is being fetched. When non-null at save time, the fetch is treated as
     * pending on restore.
     */
    AudioItem trackInfoItem;
    /**
     * The running track info lookup, cancelled with the progress dialog.
     */
    TrackInfoTask cacheRefreshTask;
    /**
     * A live stream whose URI equals this value skips the metadata fetch. It is kept in the
     * instance state.
     */
    volatile String errorPath;

    /**
     * When set, the next adapter update may start track 0.
     */
    boolean restoreOnConnect;

    /**
     * Holds the list's scroll state from a save or restore until onResume applies it.
     */
    private Parcelable listState;

    /**
     * Gates filling dialog 2 in onPrepareDialog and reading its scroll on save; it is restored
     * from ShowingTrackInfo.
     */
    boolean dialogShowing;

    /**
     * Added to list positions to get playlist indices.
     */
    private int positionOffset;

    /**
     * Built once in onCreate. playTrack and the play button hand this object to the service, and
     * canSeek compares it with the service's playlist.
     */
    Playlist playlist;

    /**
     * SeekBar at the bottom of the screen that shows the playback
     * progress and allows the user to seek through the current
     * track.
     */
    SeekBar progressBar;

    /**
     * The current-time label, looked up lazily by setTimeLabel; stopTimeBlinking does nothing
     * until then.
     */
    TextView blinkView;

    /**
     * Looked up lazily by setTotalTimeText.
     */
    private TextView totalTimeView;

    /**
     * Nulled by playTrack and onStop; refreshState takes null as the cue to reload the title from
     * the service.
     */
    private TextView trackTitleView;
    /**
     * Released in onDestroy so the loaded drawable is let go.
     */
    private ImageView backgroundImage;

    /**
     * Cached by onCreate or updatePlayPauseButtons, whichever looks the buttons up first.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * The last text given to setTrackTitle, saved so the title survives recreation.
     */
    String statusText;

    /**
     * Null until bound and after onDestroy. Most actions do nothing while it is null.
     */
    AudioService audioService;

    /**
     * Non-null while registered, from onStart to onStop.
     */
    private Audio140936$AudioServiceReceiver audioServiceReceiver;

    boolean cacheBound;

    /**
     * Checked by isItemKept; clearCacheState sets it back to null.
     */
    AudioCacheService cacheService;

    /**
     * Reused by showToast, so successive messages update one toast.
     */
    private Toast toast = null;

    /**
     * Checked by onStart, playTrack and onStop; onStop resets it after unbinding.
     */
    boolean serviceBound = false;
    /**
     * Reset together with serviceBound when unbinding in onStop.
     */
    private boolean serviceBindRequested = false;

    boolean blinkVisible = false;

    /**
     * Created on the thread that constructs the activity, so posted runnables run there.
     */
    private final Handler uiHandler = new Handler();

    /**
     * The same connection object is used for every bind and for unbindService, which needs the
     * instance that was bound.
     */
    private ServiceConnection audioConnection = new Audio140936PlayerConnection(this);

    private ServiceConnection cacheConnection = new CacheServiceConnection(this);

    /**
     * Drives the blinking of the current time while paused.
     */
    ControlsTimer progressTicker = new ControlsTimer(new BlinkRunnable(this));

    /**
     * Scheduled on the seek bar by refreshState while playing.
     */
    Runnable progressRunnable = new ProgressUpdater(this);

    static String formatTime(int milliseconds)
    {
        return TimeFormat.format(milliseconds);
    }

    /**
     * Called from onCreate with the list view. A null view skips everything, including the saved
     * list position and the restore play.
     */
    private void updateListAdapter(ListView listView)
    {
        if (listView != null)
        {
            // The adapter is created once. Later calls only swap in the current playlist.
            if (getListAdapter() == null)
            {
                // The adapter wraps the playlist built in onCreate and uses this screen's row
                // layout.
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio140936));
            }
            else
            {
                final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            // listIndex and listTop are written by savePlaybackState. The defaults of 0 put the
            // list at the top.
            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null)
            {
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                // For example, listIndex 5 with listTop 8 puts row 5 eight pixels below the top
                // edge of the list.
                getListView().setSelectionFromTop(index, top);
            }

            // Track 0 starts at most once per restore: when the service is stopped, or when it is
            // paused and holds another playlist. restoreOnConnect is cleared either way.
            if (restoreOnConnect && playlist != null && audioService != null)
            {
                boolean audioServicePlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !audioServicePlaying))
                {
                    // playTrack reads the item through the adapter, which was set just above.
                    playTrack(0);
                }
                restoreOnConnect = false;
            }
        }
    }

    /**
     * Fills the track info fields for a live stream from fetched metadata. With real metadata, the
     * title gains the song title and trackYear gets a five-line status block; otherwise only the
     * item title remains.
     */
    static void applyTrackInfo(Audio140936 activity, AudioItem item, PlaybackResult metadata)
    {
        // The shared empty instance, compared by identity, means no metadata is available.
        if (metadata != null && metadata != PlaybackResult.empty())
        {
            // The platform line separator joins the title and every status line.
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0)
            {
                // A song title is placed under the item title after a blank line.
                activity.trackName = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            }
            else
            {
                activity.trackName = item.getTitle();
            }
            // Any non-zero status counts as online. The block then lists current and unique
            // listeners, peak, maximum and bitrate, one per line after the status line.
            activity.trackYear = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? activity.getString(R.string.metadata_status_online)
                            : activity.getString(R.string.metadata_status_offline))
                    .append(lineSeparator)
                    .append(activity.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
                    .append(lineSeparator)
                    .append(activity.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(metadata.getPeakListeners())))
                    .append(lineSeparator)
                    .append(activity.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(metadata.getMaxListeners())))
                    .append(lineSeparator)
                    .append(activity.getString(R.string.metadata_bitrate,
                            Integer.valueOf(metadata.getBitrate())))
                    .toString();
        }
        else
        {
            // An empty trackYear makes onPrepareDialog hide that section.
            activity.trackName = item.getTitle();
            activity.trackYear = "";
        }
        // Artist, album and year are always cleared for streams.
        activity.trackArtist = "";
        activity.trackAlbum = "";
        activity.trackGenre = "";
        // The description comes from the item in both cases, so it shows even without metadata.
        activity.trackUrl = item.getDescription();
    }

    /**
     * Anything but SHUFFLE shows the off icon; a layout without the indicator makes this a no-op.
     */
    private void updateShuffleIndicator(PlayOrder mode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_shuffle);
        if (indicator != null)
        {
            switch (mode)
            {
            case SEQUENTIAL:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            case SHUFFLE:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                break;
            }
        }
    }

    /**
     * Sets the shuffle mode.
     * @param order the play order to apply
     */
    private void setShuffleMode(PlayOrder order, String toastMessage)
    {
        // The order is applied to both the activity's playlist and the service's playlist. A fresh
        // shuffle happens every time SHUFFLE is chosen, even if it was already on.
        if (playlist != null)
        {
            playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

        // The service's playlist is read only while the service is bound.
        Playlist servicePlaylist = audioService == null ? null : audioService.getPlaylist();
        if (servicePlaylist != null)
        {
            servicePlaylist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE)
            {
                // The activity playlist was just shuffled above. When the service playlist
                // is that same object, it is not shuffled a second time.
                if (playlist == null || !servicePlaylist.equals(playlist))
                {
                    servicePlaylist.shuffle();
                }
            }
        }

        // The indicator follows the requested order even when neither playlist exists.
        updateShuffleIndicator(order);

        // The mode is stored by enum name, and getShuffleMode reads it back with valueOf. Renaming
        // a PlayOrder constant makes stored values throw IllegalArgumentException.
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                editor.putString("PLAYLIST_MODE", order.name());
                // commit writes synchronously on the calling thread, and its boolean result is
                // ignored.
                editor.commit();
            }
        }

        // Null or empty messages show no toast.
        if (toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

    /**
     * Each repeat mode has its own icon; the default branch uses the off icon.
     */
    private void updateRepeatIndicator(RepeatMode mode)
    {
        ImageView indicator = (ImageView) findViewById(R.id.indicator_repeat);
        if (indicator != null)
        {
            switch (mode)
            {
            case OFF:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            case ONE_TRACK:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                break;
            case ALL_TRACKS:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                break;
            default:
                indicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                break;
            }
        }
    }

    /**
     * Unlike setShuffleMode, this sets the mode on the service itself rather than on the service's
     * playlist.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage)
    {
        // The service, the activity playlist, the indicator and the preference are all updated, so
        // the three copies of the mode agree.
        if (audioService != null)
        {
            audioService.setRepeatMode(mode);
        }

        if (playlist != null)
        {
            playlist.setRepeatMode(mode);
        }

        updateRepeatIndicator(mode);

        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            SharedPreferences.Editor editor = settings.edit();
            if (editor != null)
            {
                // The mode is stored by enum name and read back with valueOf in getRepeatMode, so
                // constant names must stay stable.
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        // Same toast rule as setShuffleMode; showToast checks the text again.
        if (toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

    private void updatePlayPauseButtons(boolean isPlaying)
    {
        // Pause shows only while playing this activity's playlist; in every other case play shows.
        // Exactly one of the two buttons is visible.
        boolean showPauseButton = isPlaying && canSeek();

        // The buttons are looked up again until found, so this works even if onCreate did not find
        // them.
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            if (showPauseButton)
            {
                playButton.setVisibility(View.GONE);
            }
            else
            {
                playButton.setVisibility(View.VISIBLE);
            }
        }

        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            if (showPauseButton)
            {
                pauseButton.setVisibility(View.VISIBLE);
            }
            else
            {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * False when the cache service is unbound or the URI is empty. Otherwise the cache file must
     * exist on disk.
     */
    static boolean isItemKept(Audio140936 activity, String uri)
    {
        // The path comes from the cache service, so the check follows that service's file naming.
        return activity.cacheService != null && uri != null && uri.length() > 0
                && new File(activity.cacheService.getFilePath(uri)).exists();
    }

    /**
     * onPrepareDialog passes a live stream's URI here before deciding whether to fetch.
     */
    private boolean hasNewHtml(String html)
    {
        // Null is never new. A null errorPath makes any other value count as new.
        return html != null && !html.equals(errorPath);
    }

    /**
     * Moves the playlist to index and starts that track on the service. Called for list taps, by
     * restorePlaybackOrder and by the restore in updateListAdapter. The service gets this
     * playlist, and auto advance is turned off before the play intent goes out.
     */
    private void playTrack(int index)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(index);
        }
        // The list adapter must already be set, because the item is looked up through it. If the
        // item is null, nothing is sent, but the playlist's index has already moved.
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.applyPlaylist();
            audioService.setAutoAdvance(false);

            // An explicit intent naming the service's class and its own play action; TRACK_INDEX
            // carries the index just set on the playlist.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
            // startService delivers the play command even while the bind below is still pending.
            startService(intent);

            // Clearing the reference makes the next refreshState look the view up again and reset
            // the title from the service's now-playing text.
            trackTitleView = null;
            // If not yet bound, this binds with the same play intent. The seek bar is refreshed
            // here only when already connected.
            if (!serviceBound)
            {
                // Set before bindService so onStart does not bind again while this bind is
                // pending.
                serviceBindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
                refreshState();
            }
        }
    }

    /**
     * Receives a finished metadata result and leaves its display to PlayItemRunnable on the
     * activity's handler; onPrepareDialog also calls it directly with the empty result.
     */
    static void onPlaybackResult(Audio140936 activity, AudioItem item, PlaybackResult metadata)
    {
        // The fetch state is cleared before posting. After this, onSaveInstanceState no longer
        // stores GettingTrackInfo, and a recreated activity will not treat the fetch as pending.
        activity.cacheRefreshTask = null;
        activity.trackInfoItem = null;
        if (activity.uiHandler != null)
        {
            // uiHandler was created on the thread that built the activity, so the runnable runs
            // there.
            activity.uiHandler.post(new PlayItemRunnable(activity, item, metadata));
        }
    }

    /**
     * Static bridge so the receiver can update the buttons.
     */
    static void setPlaying(Audio140936 activity, boolean playing)
    {
        activity.updatePlayPauseButtons(playing);
    }

    private void showToast(String msg)
    {
        if (msg != null && msg.length() > 0)
        {
            // One Toast is created lazily with short duration and reused. Null or empty messages
            // are ignored.
            if (toast == null)
            {
                // Made with empty text. setText below supplies each message, so a new message
                // replaces the text of the same toast.
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(msg);

                toast.show();
            }
        }
    }

    private void setTotalTimeText(String time)
    {
        // Looked up once and cached.
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(time);
    }

    /**
     * These static helpers return the value they assign so it can be used in an expression.
     */
    static int prepareTrackDialog(Audio140936 activity)
    {
        // Resets the saved dialog scroll to the top.
        activity.scrollY = 0;
        return 0;
    }

    /**
     * Sets the text that displays the current playback time, looking up the
     * text view first if needed.
     *
     * @param time formatted playback time
     */
    final void setTimeLabel(String time)
    {
        if (blinkView == null)
            blinkView = (TextView) findViewById(R.id.time_current);
        if (blinkView != null)
            blinkView.setText(time);
    }

    static AudioItem clearTrackInfo(Audio140936 activity)
    {
        // With trackInfoItem null, onSaveInstanceState writes no GettingTrackInfo.
        activity.trackInfoItem = null;
        return null;
    }

    final void setTrackTitle(String text)
    {
        // The text is recorded even if the view is missing, so saved state still carries it.
        statusText = text;

        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(text);
    }

    /**
     * Used by the repeat toggle, onCreate and updateUi. The preference is the source of truth, so
     * a mode changed on the service alone is not seen here while settings exist.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode retval = null;
        // Both modes share one named preferences file, separate from the per-activity preferences
        // that savePlaybackState uses.
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            // The stored preference wins, and a missing key means OFF. The fallbacks below run
            // only when settings is null.
            String modeString = settings.getString("REPEAT_MODE", RepeatMode.OFF.name());
            retval = RepeatMode.valueOf(modeString);
        }

        if (retval == null)
        {
            if (playlist != null)
            {
                retval = playlist.getRepeatMode();
            }
            else if (audioService != null)
            {
                retval = audioService.getRepeatMode();
            }
            else
            {
                retval = RepeatMode.OFF;
            }
        }

        return retval;
    }

    static TrackInfoTask clearPlaybackInfo(Audio140936 activity)
    {
        // Drops the task reference without cancelling the task.
        activity.cacheRefreshTask = null;
        return null;
    }

    /**
     * Read by the shuffle toggle, onCreate's playlist builder and updateUi, with the same
     * precedence as getRepeatMode.
     */
    final PlayOrder getShuffleMode()
    {
        PlayOrder retval = null;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            // The stored preference wins, and a missing key means SEQUENTIAL. The fallbacks below
            // run only when settings is null.
            String modeString = settings.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
            retval = PlayOrder.valueOf(modeString);
        }

        if (retval == null)
        {
            if (playlist != null)
            {
                retval = playlist.getPlayOrder();
            }
            else if (audioService != null)
            {
                retval = audioService.getPlayOrder();
            }
            else
            {
                retval = PlayOrder.SEQUENTIAL;
            }
        }

        return retval;
    }

    /**
     * Runs from onPause, so the position and player state are written each time the screen leaves
     * the front.
     */
    private void savePlaybackState()
    {
        // The first visible row and its pixel offset are saved so the list can return to the same
        // spot. For example, row 12 scrolled 30 px up saves listIndex 12 and listTop -30.
        int index = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no first child and saves a top of 0.
        int top = (firstChild == null) ? 0 : firstChild.getTop();
        // getPreferences is private to this activity class and separate from the mode file.
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null)
            {
                ed.putInt("listIndex", index);
                ed.putInt("listTop", top);
                // Player state and current track are saved only when a playlist exists. commit
                // writes synchronously.
                if (playlist != null)
                {
                    ed.putString("playerState", playlist.getPlayerState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    final boolean canSeek()
    {
        // This is true only while bound and while the service plays the same playlist as this
        // activity. Most control and broadcast handling depends on it.
        return (audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Nothing happens until the time view has been looked up. The view is then forced visible
     * after the blink stops.
     */
    static void stopTimeBlinking(Audio140936 activity)
    {
        if (activity.progressTicker != null && activity.blinkView != null)
        {
            activity.progressTicker.stop();
            activity.blinkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the seek bar and time label back to zero when the player stops, looking the bar up
     * first if onStop cleared it.
     */
    static void resetSeekBar(Audio140936 activity)
    {
        if (activity.progressBar == null)
        {
            activity.progressBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.progressBar != null)
        {
            activity.progressBar.setProgress(0);
        }
        activity.setTimeLabel("0:00");
    }

    /**
     * Syncs the seek bar, time labels, title and buttons with the service. Called from onStart,
     * after playTrack when already bound, and by the receiver on Playing.
     */
    final void refreshState()
    {
        // The seek bar is looked up again on every call because onStop clears the field.
        progressBar = (SeekBar) findViewById(R.id.seekbar);
        if (progressBar != null)
        {
            if (audioService != null && canSeek())
            {
                progressBar.setEnabled(true);
                // When no track is loaded, the duration and time labels are left as they were.
                if (audioService.isTrackLoaded())
                {
                    // The maximum is the track duration, so progress values and positions share
                    // one unit.
                    progressBar.setMax(audioService.getDuration());
                    // The title comes from the service only when the view reference was cleared,
                    // as by playTrack or onStop. Otherwise a title set by a broadcast would be
                    // overwritten on each refresh.
                    if (trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    // For example, a position of 60000 with a duration of 180000 fills a third of
                    // the bar.
                    int position = audioService.getCurrentPosition();
                    // A position or duration of -1 shows as 0:00.
                    if (position != -1)
                    {
                        progressBar.setProgress(position);
                        setTimeLabel(TimeFormat.format(position));
                    }
                    else
                    {
                        progressBar.setProgress(0);
                        setTimeLabel("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1)
                    {
                        setTotalTimeText(TimeFormat.format(duration));
                    }
                    else
                    {
                        setTotalTimeText("0:00");
                    }
                    // While playing, progressRunnable runs one second later.
                    if (audioService.isPlaying())
                    {
                        // removeCallbacks first keeps at most one update pending.
                        progressBar.removeCallbacks(progressRunnable);
                        progressBar.postDelayed(progressRunnable, 1000L);
                    }
                }
                else
                {
                    // With no track loaded, the bar stays at 0 but remains enabled.
                    progressBar.setProgress(0);
                }
                // The listener is replaced on every call, so only the newest SeekBarListener is
                // attached.
                progressBar.setOnSeekBarChangeListener(new SeekBarListener(this));
                // The buttons follow the service's live playing flag.
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else
            {
                // Disabled when unbound or when the service plays another playlist, so the bar
                // cannot seek a track this screen does not own.
                progressBar.setEnabled(false);
            }
        }
    }

    /**
     * Starts the time label blink for Paused; the Playing, Preparing and Stopped paths stop it.
     */
    static void showPausedState(Audio140936 activity)
    {
        if (activity.progressTicker != null)
        {
            activity.progressTicker.start();
        }
    }

    /**
     * Redraws both indicators from the stored modes.
     */
    static void updateUi(Audio140936 activity)
    {
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static void restorePlaybackOrder(Audio140936 activity)
    {
        // Starts the first track of this playlist.
        activity.playTrack(0);
    }

    static boolean restoreRepeatMode(Audio140936 activity)
    {
        // Clears restoreOnConnect, so the next updateListAdapter will not start track 0.
        activity.restoreOnConnect = false;
        return false;
    }

    static AudioCacheService clearCacheState(Audio140936 activity)
    {
        // Without the cache service, isItemKept returns false for every URI.
        activity.cacheService = null;
        return null;
    }

    /**
     * ActivityHelper.onBackPressed is empty, so this ends as the default back press.
     */
    @Override
    public void onBackPressed()
    {
        ActivityHelper.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Handles play, pause, previous, next and the two mode toggles, all registered in onCreate.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            // The id picks the action; a null view is ignored.
            int id = v.getId();
            // The activity playlist is handed to the service first, then its current index is
            // played, or 0 when there is no playlist.
            if (id == R.id.play)
            {
                // Play does nothing while the service is unbound.
                if (audioService != null)
                {
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", playlist != null ?
                            playlist.getCurrentIndex() : 0);
                    // PLAYER_TYPE 0 matches the value onStart binds with.
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            }
            else if (id == R.id.pause)
            {
                // Pause needs only a bound service, not canSeek, so it also reaches playback of
                // another playlist.
                if (audioService != null)
                {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.prev)
            {
                // When the service plays another playlist or is unbound, only the local selection
                // moves and the list redraws; nothing plays.
                if (canSeek())
                {
                    // Previous goes to the service only when the service holds this playlist.
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
                        // Only the local index moves; the redraw lets the list show it.
                        playlist.movePrevious();
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (id == R.id.next)
            {
                if (canSeek())
                {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
                        // MANUAL marks this as the user's move rather than the end of a track.
                        playlist.moveNext(AdvanceMode.MANUAL);
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        Toast.makeText(this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (id == R.id.indicator_shuffle_box)
            {
                // The toggle is based on the stored mode, not on the playlist.
                if (getShuffleMode() == PlayOrder.SEQUENTIAL)
                {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                }
                else
                {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            }
            else if (id == R.id.indicator_repeat_box)
            {
                // Cycles OFF, ONE_TRACK, ALL_TRACKS, then back to OFF.
                RepeatMode mode = getRepeatMode();
                // getRepeatMode reads the stored mode, so the cycle starts from the preference.
                switch (mode)
                {
                case OFF:
                    setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                    break;
                case ONE_TRACK:
                    setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                    break;
                case ALL_TRACKS:
                    setRepeatMode(RepeatMode.OFF,
                            getString(R.string.repeat_is_off));
                    break;
                // An unknown mode leaves the setting as it is.
                default:
                    break;
                }
            }
        }
    }

    /**
     * Handles the track info entry of the row context menu; other items go to the superclass.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {

        boolean handled;
        int ID = item.getItemId();
        if (ID == -1)
        {
            handled = super.onContextItemSelected(item);
        }
        else
        {
            // The id is the list position set in onCreateContextMenu, shifted to a playlist index.
            int trackIndex = positionOffset + ID;
            // Menu group 6 is track info, the only entry of this screen's context menu.
            switch (item.getGroupId())
            {
            case 6:
                if (playlist != null)
                {
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null)
                    {
                        // This must be set before showDialog, because onPrepareDialog for dialog 3
                        // reads it to start the fetch.
                        trackInfoItem = selected;
                        // Dialog 3 is the ProgressDialog built in onCreateDialog.
                        showDialog(3);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            // Group 6 counts as handled even when the playlist or item is missing.
            handled = true;
        }

        return handled;
    }

    /**
     * Builds the screen once per creation. Order matters, because later steps use views and the
     * playlist made earlier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls stub is inflated at once, so the buttons looked up below exist.
        ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
        if (stub != null)
        {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID lets the inflated root keep its own id from music_controls instead of taking
            // the stub's id.
            stub.setInflatedId(View.NO_ID);
            // A null result hides the stub instead of leaving it in the layout.
            View inflated = stub.inflate();
            if (inflated == null)
            {
                stub.setVisibility(View.GONE);
            }
            else
            {
                TextView textView = (TextView) inflated.findViewById(R.id.track_title);
                if (textView != null)
                {
                    try
                    {
                        // A parse failure leaves the color from the layout.
                        textView.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch (IllegalArgumentException iae)
                    {
                    }
                }
            }
        }

        // Every control's clicks go to onClick, which tells them apart by id.
        if (playButton == null)
        {
            playButton = (ImageButton) findViewById(R.id.play);
        }
        if (playButton != null)
        {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null)
        {
            pauseButton = (ImageButton) findViewById(R.id.pause);
        }
        if (pauseButton != null)
        {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prev = (ImageButton) findViewById(R.id.prev);
        if (prev != null)
        {
            prev.setOnClickListener(this);
        }

        ImageButton next = (ImageButton) findViewById(R.id.next);
        if (next != null)
        {
            next.setOnClickListener(this);
        }

        View shuffle = findViewById(R.id.indicator_shuffle_box);
        if (shuffle != null)
        {
            shuffle.setOnClickListener(this);
        }

        View repeat = findViewById(R.id.indicator_repeat_box);
        if (repeat != null)
        {
            repeat.setOnClickListener(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            // Whether Up shows is decided by actionBarHelper for the "list" screen.
            MenuHelper.configureActionBar(bar, actionBarHelper.shouldUseHomeAsUp(this, "list"));
        }

        ListView listView = getListView();
        // Long presses on rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            // Loaded through ImageLoader and released again in onDestroy.
            ImageLoader.load(backgroundImage, getResources(), R.drawable.audio140936_background_image);
        }

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            // ARGB value: alpha 0x7F, about half opacity, over grey 0x333333.
            frosting.setBackgroundColor(0x7F333333);
        }

        // A saved GettingTrackInfo item means a fetch was under way.
        if (savedInstanceState != null)
        {
            // Managed dialogs are shown again by the platform after recreation, so the fields
            // onPrepareDialog reads are restored here first.
            dialogShowing = savedInstanceState.getBoolean("ShowingTrackInfo");

            errorPath = savedInstanceState.getString("LastBad7Html");

            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");

            trackName = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            // Keys pair with fields exactly as in onSaveInstanceState: TrackInfoYear fills
            // trackGenre and TrackInfoShoutcast fills trackYear.
            trackGenre = savedInstanceState.getString("TrackInfoYear");
            trackYear = savedInstanceState.getString("TrackInfoShoutcast");
            trackUrl = savedInstanceState.getString("TrackInfoDescription");

            scrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            // The title view exists by now because the controls were inflated above.
            if (statusText != null)
            {
                Audio140936.this.setTrackTitle(statusText);
            }
        }
        // Cleared here, so the updateListAdapter call below does not start track 0.
        restoreOnConnect = false;

        // This screen has no playlist manager: the playlist is built from the resource arrays and
        // shown at once.
        playlist = new PlaylistExpander(this).setId("Audio140936/playlist_603002_540689_140936")
            .setResources(this, R.array.Audio140936_track_files,
                    R.array.Audio140936_track_titles,
                    R.array.Audio140936_track_descriptions,
                    R.array.Audio140936_track_types)
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(this.getShuffleMode())
            .setRepeatMode(this.getRepeatMode())
            .setOwnerClassName(this.getClass().getName())
            .build();

        // Needs the playlist built just above, and applies the list position saved in preferences.
        updateListAdapter(listView);

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
        // The layout is passed, but ActivityHelper hands only the activity on.
        ActivityHelper.onCreate(this, layout);

        UiHelper.init(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast holds because onCreate registers the menu only for the list view.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Menu item ids hold the raw list position. onContextItemSelected adds positionOffset to
        // get the playlist index.
        int trackIndex = info.position + positionOffset;
        // A position outside the playlist adds neither a header nor an item.
        if (playlist != null && playlist.isValidIndex(trackIndex))
        {
            AudioItem item = playlist.getItem(trackIndex);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                // Group 6, with the raw list position as the item id.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                // A null item gets a generic header but no entry.
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        }
    }

    /**
     * Dialogs 2 and 3 are built here once; their contents and the fetch are set up in
     * onPrepareDialog.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        // Dialogs are created once per id and reused. onPrepareDialog runs before every showing.
        switch (id)
        {
        // Dialog 2 is the track info dialog filled by onPrepareDialog.
        case 2:
            // The view is kept so onPrepareDialog can fill it and onSaveInstanceState can read its
            // scroll.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            // OK goes to DialogClickListener and a cancel goes to DialogDismissListener, each
            // given this activity.
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new DialogClickListener(this))
                .setOnCancelListener(new DialogDismissListener(this)).create();
            break;
        case 3:
            // Dialog 3 spins without a progress value; cancelling it goes to DialogCancelListener.
            ProgressDialog progDialog = new ProgressDialog(this);
            dialog = progDialog;
            progDialog.setMessage(getString(R.string.getting_track_info));
            progDialog.setIndeterminate(true);
            progDialog.setOnCancelListener(new DialogCancelListener(this));
            break;
        default:
            // Any other id falls back to the superclass.
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    protected void onDestroy()
    {
        // The info fetch is cancelled with interruption, and its item is dropped.
        ActivityHelper.onDestroy(this);

        super.onDestroy();
        // The blink timer is stopped so it no longer runs for a destroyed screen.
        progressTicker.stop();

        if (cacheRefreshTask != null)
        {
            cacheRefreshTask.cancel(true);
            cacheRefreshTask = null;
        }
        trackInfoItem = null;

        // With audioService null, the service-driven actions do nothing from here on.
        audioService = null;

        // Drawables are detached so the background image is not kept by the view after destroy.
        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * For example, with an offset of 0, tapping row 3 plays playlist index 3.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        int requestedPosition = position + positionOffset;
        // Negative indices are ignored.
        if (requestedPosition >= 0)
        {
            playTrack(requestedPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item)
    {
        // The screen has no options menu: Up in the action bar is its only item, and MenuHelper
        // takes it back to the home screen.
        return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    /**
     * Tells ActivityHelper and the superclass first, then saves the list position.
     */
    @Override
    protected void onPause()
    {
        ActivityHelper.onPause(this);

        super.onPause();

        // The list position and player state are saved after the superclass pause.
        savePlaybackState();
    }

    /**
     * Fills dialog 2 from the saved fields or, for dialog 3, starts the metadata fetch for
     * trackInfoItem. It runs before every showing of a managed dialog, so each showing of dialog 3
     * begins a new task.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        if (id == 2)
        {
            // Each section shows its heading, line and text only when its value is non-empty.
            // Otherwise all three are hidden.
            if (dialogShowing && trackInfoView != null)
            {
                // The title row always shows, with a placeholder when there is no name.
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null)
                {
                    if (trackName != null && trackName.length() > 0)
                    {
                        titleText.setText(trackName);
                    }
                    else
                    {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                // The artist section is driven by trackArtist.
                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackArtist != null && trackArtist.length() > 0)
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (artistText != null)
                    {
                        artistText.setText(trackArtist);
                        artistText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (artistHeading != null)
                    {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null)
                    {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (artistText != null)
                    {
                        artistText.setVisibility(View.GONE);
                    }
                }

                // The album section is driven by trackAlbum.
                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (trackAlbum != null && trackAlbum.length() > 0)
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (albumText != null)
                    {
                        albumText.setText(trackAlbum);
                        albumText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (albumHeading != null)
                    {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null)
                    {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (albumText != null)
                    {
                        albumText.setVisibility(View.GONE);
                    }
                }

                // The year section shows trackGenre.
                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                if (trackGenre != null && trackGenre.length() > 0)
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (yearText != null)
                    {
                        yearText.setText(trackGenre);
                        yearText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (yearHeading != null)
                    {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null)
                    {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (yearText != null)
                    {
                        yearText.setVisibility(View.GONE);
                    }
                }

                // The shoutcast section shows trackYear, which applyTrackInfo fills with the
                // stream status block.
                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackYear != null && trackYear.length() > 0)
                {
                    if (shoutcastHeading != null)
                    {
                        shoutcastHeading.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastLine != null)
                    {
                        shoutcastLine.setVisibility(View.VISIBLE);
                    }
                    if (shoutcastText != null)
                    {
                        shoutcastText.setText(trackYear);
                        shoutcastText.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    if (shoutcastHeading != null)
                    {
                        shoutcastHeading.setVisibility(View.GONE);
                    }
                    if (shoutcastLine != null)
                    {
                        shoutcastLine.setVisibility(View.GONE);
                    }
                    if (shoutcastText != null)
                    {
                        shoutcastText.setVisibility(View.GONE);
                    }
                }

                // The description section shows trackUrl.
                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (trackUrl != null && trackUrl.length() > 0)
                {
                    if (descriptionHeading != null)
                    {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (descriptionText != null)
                    {
                        descriptionText.setText(trackUrl);
                        descriptionText.setVisibility(View.VISIBLE);

                        // Only this section restores the saved scroll.
                        ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroller != null)
                        {
                            // The scroll restore is posted so it runs after the new text is laid
                            // out.
                            scroller.post(new ScrollRunnable(this, scroller));
                        }
                    }
                }
                else
                {
                    if (descriptionHeading != null)
                    {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null)
                    {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (descriptionText != null)
                    {
                        descriptionText.setVisibility(View.GONE);
                    }
                }
            }
        }
        else if (id == 3)
        {
            // Each preparation of dialog 3 starts a new fetch for trackInfoItem.
            AudioItem item = trackInfoItem;
            if (item != null)
            {
                // Live streams take the stream statistics path; other items take one of two
                // metadata tasks.
                if (item.getTrackType().isLiveStream())
                {
                    // A live stream whose URI differs from errorPath gets a fresh metadata fetch.
                    // An equal URI gets empty metadata at once.
                    if (hasNewHtml(item.getUri()))
                    {
                        // trackInfoItem is set again so a save during the fetch records it.
                        trackInfoItem = item;
                        PlaybackListener2 callback = new PlaybackListener2(this, item);
                        // StreamInfoTask is given the URI and reports to PlaybackListener2 for
                        // this item.
                        StreamInfoTask task = new StreamInfoTask(callback);
                        // The task is kept so onDestroy can cancel it.
                        cacheRefreshTask = task;
                        task.execute(new String[] {item.getUri()});
                    }
                    else
                    {
                        // Called directly on the UI thread; onPlaybackResult still posts the
                        // display step.
                        onPlaybackResult(this, item, PlaybackResult.empty());
                    }
                }
                else
                {
                    trackInfoItem = item;
                    Audio140936MetadataListener callback = new Audio140936MetadataListener(this, item);
                    // Asset items are read through an AssetFileDescriptor, and every other item
                    // passes its URI to MetadataLoadTask. Both report to the same callback.
                    if (item.isAsset())
                    {
                        MetadataTask task = new MetadataTask(callback);
                        cacheRefreshTask = task;
                        try
                        {
                            String name = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Assets are opened relative to the playlist folder, for example
                            // folder "Audio" and "a.mp3" give "Audio/a.mp3". Without a playlist
                            // the name is used as is.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + name : name;
                            // openFd throws IOException when the asset cannot be opened, for
                            // example when the file is missing.
                            task.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
                        }
                        catch (IOException ioe)
                        {
                            // On failure, the fetch state is undone before LoadTrackRunnable is
                            // posted for the item.
                            ioe.printStackTrace();

                            cacheRefreshTask = null;
                            trackInfoItem = null;

                            if (uiHandler != null)
                            {
                                uiHandler.post(new LoadTrackRunnable(this, item));
                            }
                        }
                    }
                    else
                    {
                        // Non-asset items pass their URI as the only argument.
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        cacheRefreshTask = task;
                        task.execute(new String[] {item.getUri()});
                    }
                }
            }
            else if (uiHandler != null)
            {
                // With no item to describe, a separate runnable reports it.
                uiHandler.post(new ShowTrackErrorRunnable(this));
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is kept until onResume applies it.
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Applies a pending list state before telling ActivityHelper.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // It is applied once and then cleared.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityHelper.onResume(this);
    }

    /**
     * Writes the list scroll, dialog state, fetch item and track info fields; onCreate and
     * onRestoreInstanceState read them back.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // Kept in the field as well, so an onResume that follows a save without recreation applies
        // it again.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        // GettingTrackInfo is written only while a fetch is pending, and its absence restores as
        // null.
        if (trackInfoItem != null)
        {
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        // A null errorPath is stored as null and restores as null.
        savedInstanceState.putString("LastBad7Html", errorPath);
        // Saved every time, so a restored instance knows whether dialog 2 was up.
        savedInstanceState.putBoolean("ShowingTrackInfo", dialogShowing);
        // The scroll is read from the dialog only while it is shown. Otherwise no value is
        // written, and onCreate restores 0.
        if (dialogShowing && trackInfoView != null)
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null)
            {
                // The scroll is also kept in scrollY for the running instance.
                scrollY = view.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", scrollY);
            }
        }

        // These keys must match the ones read in onCreate.
        savedInstanceState.putString("TrackInfoTitle", trackName);
        savedInstanceState.putString("TrackInfoAlbum", trackAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackArtist);
        savedInstanceState.putString("TrackInfoYear", trackGenre);
        savedInstanceState.putString("TrackInfoShoutcast", trackYear);
        savedInstanceState.putString("TrackInfoDescription", trackUrl);

        // The title text is saved so onCreate can put it back before the service reports again.
        savedInstanceState.putString("StatusText", statusText);
    }

    /**
     * Binds, registers and refreshes, in that order, each time the screen becomes visible.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityHelper.onStart(this);

        // The returned action bar is discarded.
        getSupportActionBar();

        // serviceBindRequested stops a second bind between bindService and the connection
        // callback. playTrack sets it too.
        if (!serviceBound && !serviceBindRequested)
        {
            serviceBindRequested = true;

            // Binds with the START action and PLAYER_TYPE 0; BIND_AUTO_CREATE creates the service
            // when it is not running.
            Intent intent = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered once here and unregistered in onStop, which nulls the field
        // so the next start registers again.
        if (audioServiceReceiver == null)
        {
            // The filter lists every action the receiver handles, including TRACK_CHANGED, which
            // it ignores.
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio140936$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                // The receiver gets broadcasts only between onStart and onStop.
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        // Uses whatever audioService remains from an earlier connection. On the first start it is
        // null and the seek bar is disabled.
        refreshState();
    }

    /**
     * Undoes onStart: cancels the pending task, unbinds, unregisters and drops the cached views.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        if (pendingTask != null)
        {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        // Only a completed binding is undone. Both flags are reset so the next onStart binds
        // again.
        if (serviceBound)
        {
            unbindService(audioConnection);
            serviceBound = false;
            serviceBindRequested = false;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        // The views are dropped so they are looked up again after a restart.
        trackTitleView = null;
        progressBar = null;

        // ActivityHelper is told after the binding and receiver are gone.
        ActivityHelper.onStop(this);
    }

}
