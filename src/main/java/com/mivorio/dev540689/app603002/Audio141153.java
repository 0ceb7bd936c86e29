/*
 * Hosts a playlist screen. The list shows the activity's playlist, the bottom controls send
 * intents to the bound AudioService, and two receivers feed service and playlist-manager
 * broadcasts back into the same fields. The playlist is either built directly from resource arrays
 * in onCreate or, when expandable, comes from the playlist manager through loadPlaylist or
 * expandPlaylist, whose results arrive asynchronously. Repeat and shuffle modes live in shared
 * preferences and are copied into both the activity's playlist and the service's. Binding and
 * receiver registration happen in onStart and are undone in onStop, and view references cleared
 * there are looked up again lazily. Track info uses dialog 3 as a progress spinner while a
 * background task fetches metadata, and dialog 2 displays the info fields, which
 * applyStreamMetadata fills for streams.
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
 * Track list with playback controls bound to AudioService. Loading, expanding and saving the
 * playlist go through Audio141153_PlaylistManager, and the results return as broadcasts.
 */
public class Audio141153 extends SherlockListActivity implements View.OnClickListener
{

    static boolean verboseLogging = true;

    /**
     * Static, so every instance of this activity shares one helper. onCreate asks it whether the
     * action bar shows Up.
     */
    private static ActionBarHelper actionBarHelper = new ActionBarHelper();

    private Audio141153$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * If still set when the activity stops, it is cancelled with interruption and dropped.
     */
    private PlaylistCacheSyncAltTask pendingTask;
    /**
     * Inflated only when dialog 2 is first created, and null until then, so onPrepareDialog and
     * onSaveInstanceState check it before use.
     */
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog, saved across recreation and reapplied when the
     * dialog is prepared.
     */
    int infoScrollY;
    /**
     * Track info dialog fields, saved in the instance state. A null or empty value hides its
     * section.
     */
    String infoTitle;
    String infoAlbum;
    String infoArtist;
    String infoGenre;
    String infoComment;
    String infoDescription;
    /**
     * Item whose info is being fetched. When non-null at save time, the fetch is treated as
     * pending on restore.
     */
    AudioItem trackInfoItem;
    /**
     * This is the running metadata fetch. onDestroy cancels it with interruption, and
     * postTrackInfo or a failed asset open clears it.
     */
    TrackInfoTask infoTask;
    /**
     * A live stream whose URI equals this value skips the metadata fetch. It is kept in the
     * instance state.
     */
    volatile String errorUrl;
    /**
     * When true, the playlist is saved on stop and reloaded or re-expanded on restart.
     */
    private boolean playlistExpandable;

    /**
     * When set, the next adapter update may start track 0.
     */
    boolean hasPendingAction;

    /**
     * Set by onRestoreInstanceState and onSaveInstanceState. onResume applies it to the list once
     * and then clears it.
     */
    private Parcelable listState;

    /**
     * Saved as "ShowingTrackInfo". onPrepareDialog fills dialog 2 only while this is true, and a
     * restored true value makes onCreate load the playlist with max age 0.
     */
    boolean infoDialogShown;

    /**
     * Added to list positions to get playlist indices.
     */
    private int positionOffset;

    /**
     * The activity's own playlist. It is null until a load or build finishes and is replaced whole
     * by the manager receiver. isSamePlaylist against the service's playlist decides whether the
     * controls drive the service or only move the local selection.
     */
    Playlist playlist;

    /**
     * SeekBar at the bottom of the screen that shows the playback
     * progress and allows the user to seek through the current
     * track.
     */
    SeekBar seekBar;

    /**
     * Looked up lazily by setElapsedTimeText. stopTimeBlinking does nothing while this is still
     * null.
     */
    TextView blinkView;

    private TextView totalTimeView;

    /**
     * Clearing this reference signals onAudioServiceConnected to reload the title from the
     * service. While it is set, titles from broadcasts are left alone.
     */
    private TextView trackTitleView;
    /**
     * Its drawables are detached and the reference dropped in onDestroy.
     */
    private ImageView backgroundImage;

    /**
     * Both buttons are looked up lazily by onCreate or updatePlayPauseButtons, and only one of
     * them is visible at a time.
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

    private Audio141153$AudioServiceReceiver audioServiceReceiver;

    /**
     * isCachedLocally treats a null cacheService as nothing cached.
     */
    boolean cacheServiceBound;

    /**
     * isCachedLocally uses this to turn a URI into a file path. While it is null, every track
     * counts as not cached.
     */
    AudioCacheService cacheService;

    /**
     * Reused by showToast, so successive messages update one toast.
     */
    private Toast toast = null;

    /**
     * onStop unbinds only when this is true, and then resets it together with
     * serviceBindRequested.
     */
    boolean audioServiceBound = false;
    /**
     * Reset together with audioServiceBound when unbinding in onStop.
     */
    private boolean serviceBindRequested = false;

    boolean blinkVisible = false;

    /**
     * Created on the thread that constructs the activity, so posted runnables run there.
     */
    private final Handler uiHandler = new Handler();

    /**
     * The same connection object goes to bindService in onStart and playTrack and to unbindService
     * in onStop. Android matches the unbind to the bind by this instance.
     */
    private ServiceConnection audioConnection = new AudioServiceConnection(this);

    private ServiceConnection cacheConnection = new CacheServiceConnection4(this);

    /**
     * Drives the blinking of the current time while paused.
     */
    ControlsTimer progressTicker = new ControlsTimer(new BlinkRunnable3(this));

    /**
     * onAudioServiceConnected posts this on the seek bar one second ahead while playing. It
     * removes any queued copy first, so at most one is pending.
     */
    Runnable progressUpdater = new ProgressUpdateRunnable3(this);

    /**
     * The service receiver uses this to show position broadcasts as text.
     */
    static String formatTime(int milliseconds)
    {
        return TimeFormat.format(milliseconds);
    }

    /**
     * The result arrives as PLAYLIST_LOADED, or as PLAYLIST_NOT_LOADED, which leads to
     * expandPlaylist.
     */
    private void loadPlaylist(long maxAge)
    {
        // The intent names the component class as well as the action, so only
        // Audio141153_PlaylistManager receives it.
        Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.action.LOAD", null,
                this, Audio141153_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141153_playlist.json");
        // onCreate passes 0 when track info state was restored and one day otherwise. onRestart
        // always passes one day.
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", (long) maxAge);
        startService(intent);
    }

    private void updateListAdapter(ListView listView)
    {
        if (listView != null)
        {
            // The adapter is created once. Later calls only swap in the current playlist.
            if (getListAdapter() == null)
            {
                // The adapter is built with this row layout and the playlist as it is now, which
                // may still be null.
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio141153));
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
                // The scroll position saved by savePlaybackState is reapplied on every adapter
                // update, not only the first one.
                getListView().setSelectionFromTop(index, top);
            }

            // Track 0 starts at most once per restore: when the service is stopped, or when it is
            // paused and holds another playlist. hasPendingAction is cleared either way.
            if (hasPendingAction && playlist != null && audioService != null)
            {
                // This is true whenever the service holds this same playlist, whatever state the
                // service is in.
                boolean audioServicePlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !audioServicePlaying))
                {
                    // For example, if hasPendingAction is set and the service is paused on another
                    // playlist, track 0 starts. If it is paused on this playlist, nothing plays
                    // and the pause is kept.
                    playTrack(0);
                }
                hasPendingAction = false;
            }
        }
    }

    static void showPlaylist(Audio141153 activity, ListView listView)
    {
        activity.updateListAdapter(listView);
    }

    /**
     * Fills the info fields for a live stream from a PlaybackResult. onPrepareDialog reads these
     * fields when dialog 2 is shown.
     */
    static void applyStreamMetadata(Audio141153 activity, AudioItem item, PlaybackResult metadata)
    {
        // The shared empty instance, compared by identity, means no metadata is available.
        if (metadata != null && metadata != PlaybackResult.empty())
        {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0)
            {
                // A song title is placed under the item title after a blank line.
                activity.infoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            }
            else
            {
                activity.infoTitle = item.getTitle();
            }
            // The comment field has five lines: online or offline (any non-zero status counts as
            // online), current and unique listeners, peak listeners, max listeners and bitrate.
            // Each line is formatted by its own string resource.
            activity.infoComment = new StringBuilder()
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
            activity.infoTitle = item.getTitle();
            activity.infoComment = "";
        }
        // Artist, album and year are always cleared for streams.
        activity.infoArtist = "";
        activity.infoAlbum = "";
        activity.infoGenre = "";
        // The description comes from the item in both branches, so it shows even without metadata.
        activity.infoDescription = item.getDescription();
    }

    /**
     * Any mode other than SHUFFLE shows the off icon. A layout without the indicator view skips
     * the update.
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

        // The service may hold a different playlist object from the activity, so its order is set
        // separately. While unbound, this part is skipped.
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
                editor.commit();
            }
        }

        // Null or empty messages show no toast.
        if (toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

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

    private void setRepeatMode(RepeatMode mode, String toastMessage)
    {
        // The service, the activity playlist, the indicator and the preference are all updated, so
        // the three copies of the mode agree.
        if (audioService != null)
        {
            // While unbound, only the local playlist, the indicator and the preference change. The
            // service gets the mode from the playlist when it is next handed over.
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

        if (toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

    private void updatePlayPauseButtons(boolean isPlaying)
    {
        // Pause shows only while playing this activity's playlist; in every other case play shows.
        // Exactly one of the two buttons is visible.
        boolean showPauseButton = isPlaying && isSeekable();

        // Both buttons are looked up lazily here because this can be called from a broadcast
        // before they have been looked up.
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
    static boolean isCachedLocally(Audio141153 activity, String uri)
    {
        // For example, with the cache service bound and uri "x", the result is true only if the
        // file at getFilePath("x") exists. A null or empty URI returns false before getFilePath is
        // called.
        return activity.cacheService != null && uri != null && uri.length() > 0
                && new File(activity.cacheService.getFilePath(uri)).exists();
    }

    /**
     * For example, with errorUrl "u1", the argument "u2" gives true and "u1" gives false.
     */
    private boolean hasNewHtml(String html)
    {
        // Null is never new. A null errorUrl makes any other value count as new.
        return html != null && !html.equals(errorUrl);
    }

    /**
     * Plays the item at index through the service. The activity's playlist is handed over first
     * and its current index set, so the service plays from this list.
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

            // The intent targets the service's own class with its play action, and TRACK_INDEX
            // carries the requested position.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
            startService(intent);

            // Clearing the reference makes the next onAudioServiceConnected look the view up again and reset
            // the title from the service's now-playing text.
            trackTitleView = null;
            // If not yet bound, this binds with the same play intent. The seek bar is refreshed
            // here only when already connected.
            if (!audioServiceBound)
            {
                serviceBindRequested = true;
                // BIND_AUTO_CREATE creates the service if it is not running. Setting
                // serviceBindRequested first stops onStart from binding a second time.
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
                onAudioServiceConnected();
            }
        }
    }

    /**
     * Besides completed fetches, onPrepareDialog also calls this directly with empty metadata, to
     * show a stream's info without fetching.
     */
    static void postTrackInfo(Audio141153 activity, AudioItem item, PlaybackResult metadata)
    {
        // The fetch state is cleared before posting. After this, onSaveInstanceState no longer
        // stores GettingTrackInfo, and a recreated activity will not treat the fetch as pending.
        activity.infoTask = null;
        activity.trackInfoItem = null;
        if (activity.uiHandler != null)
        {
            // uiHandler was created on the thread that built the activity, so the runnable runs
            // there.
            activity.uiHandler.post(new ShowTrackRunnable(activity, item, metadata));
        }
    }

    /**
     * Hands the loaded playlist to the audio service, keeping the current track
     * selected when the service is already playing the same playlist.
     */
    static void syncServicePlaylist(Audio141153 activity, Playlist newPlaylist)
    {
        if (activity.audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist != null)
            {
                Playlist.checkState();
                // If the service holds some other playlist object, the new one takes over only
                // when it is the same playlist. When it is a different playlist, the method
                // returns without handing anything to the service.
                if (!servicePlaylist.equals((Object) activity.playlist))
                {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }
                    // For example, if the service's index 4 still points at the playing item, 4 is
                    // kept and then set on the new playlist if valid there. If it no longer
                    // matches and the item sits at 7 in the new playlist, indexOf gives 7.
                    int current = servicePlaylist.getCurrentIndex();
                    // If the service's index is unset or no longer points at the item being
                    // played, the new playlist is searched for that item, first by item and then
                    // by URI. The result is -1 when it is not found.
                    if (current == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(current), activity.audioService.getCurrentItem()))
                    {
                        AudioItem item = activity.audioService.getCurrentItem();
                        if (item != null)
                        {
                            current = newPlaylist.indexOf(item);
                            if (current == -1)
                            {
                                current = newPlaylist.indexOfUri(item.getUri());
                            }
                        }
                        else
                        {
                            current = -1;
                        }
                    }
                    // An invalid index, such as -1, leaves the new playlist's current index as
                    // built.
                    if (newPlaylist.isValidIndex(current))
                    {
                        newPlaylist.setCurrentIndex(current);
                    }
                }
                // The player state is copied even when the service already holds the activity's
                // playlist object, and in that case the index search above is skipped.
                newPlaylist.setPlayerState(activity.audioService.getPlayerState());
            }
            // This line is also reached when the service had no playlist, so the new playlist is
            // always handed over in that case.
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.applyPlaylist();
        }
    }

    /**
     * Only the buttons change. Pause shows only if the playlist is also seekable.
     */
    static void setPlaying(Audio141153 activity, boolean playing)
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
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                // Setting text on a toast that is already showing updates it in place, so quick
                // messages replace one another instead of queuing.
                toast.setText(msg);

                toast.show();
            }
        }
    }

    /**
     * The view is looked up lazily, and the text is silently skipped when the layout has no
     * time_total view.
     */
    private void setTotalTimeText(String time)
    {
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(time);
    }

    /**
     * These static helpers return the value they assign so it can be used in an expression.
     */
    static int resetTrackInfoScroll(Audio141153 activity)
    {
        activity.infoScrollY = 0;
        return 0;
    }

    /**
     * Sets the text that displays the current playback time, looking up the
     * text view first if needed.
     *
     * @param time formatted playback time
     */
    final void setElapsedTimeText(String time)
    {
        // Once this lookup succeeds, stopTimeBlinking can act. Until then it does nothing.
        if (blinkView == null)
            blinkView = (TextView) findViewById(R.id.time_current);
        if (blinkView != null)
            blinkView.setText(time);
    }

    /**
     * With the item cleared, onSaveInstanceState stops writing GettingTrackInfo, so a recreation
     * will not restart the fetch.
     */
    static AudioItem clearTrackInfoItem(Audio141153 activity)
    {
        activity.trackInfoItem = null;
        return null;
    }

    /**
     * Asks the manager to build the playlist from the four resource arrays. The result arrives as
     * PLAYLIST_EXPANDED and is applied by the manager receiver.
     */
    final void expandPlaylist()
    {
        // The intent's component is resolved against the application context, but startService is
        // still called on the activity.
        Intent managerIntent = new Intent("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.action.EXPAND", null,
                this.getApplicationContext(), Audio141153_PlaylistManager.class);
        // The seed playlist carries the current order and repeat mode. It reaches the manager
        // through the static setCurrentPlaylist, because the intent carries only resource array
        // ids and the file name.
        Playlist seedPlaylist = new PlaylistExpander(this).setId("Audio141153/playlist_603002_540689_141153")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(this.getShuffleMode())
                .setRepeatMode(this.getRepeatMode())
                .setOwnerClassName(this.getClass().getName())
                .build();

        // If the builder returns null, the user sees a toast and the list is rebuilt from whatever
        // playlist is present.
        if (seedPlaylist != null)
        {
            // This slot is the manager's only source for the seed, so it must be set before
            // startService.
            Audio141153_PlaylistManager.setCurrentPlaylist(seedPlaylist);

            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio141153_track_files);
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio141153_track_titles);
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio141153_track_descriptions);
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio141153_track_types);

            // This must match the file name used by loadPlaylist and savePlaylist.
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141153_playlist.json");
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(managerIntent);
        }
        else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

            updateListAdapter(this.getListView());
        }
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
     * Reads the stored repeat mode. For example, with nothing stored, the default name "OFF" gives
     * RepeatMode.OFF.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode retval = null;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
            // The stored preference wins, and a missing key means OFF. The fallbacks below run
            // only when settings is null.
            String modeString = settings.getString("REPEAT_MODE", RepeatMode.OFF.name());
            // A stored name that matches no constant throws IllegalArgumentException, and nothing
            // here catches it.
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

    static TrackInfoTask clearTrackInfoTask(Audio141153 activity)
    {
        activity.infoTask = null;
        return null;
    }

    /**
     * Reads the stored shuffle mode. onClick toggles from this value, so the preference decides
     * the next mode even if a playlist carries a different order.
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
            // A stored name that matches no PlayOrder constant throws IllegalArgumentException
            // here.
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
     * Runs from onPause. It writes the list position that updateListAdapter restores, plus the
     * playlist's state and index.
     */
    private void savePlaybackState()
    {
        // The first visible row and its pixel offset are saved so the list can return to the same
        // spot. For example, row 12 scrolled 30 px up saves listIndex 12 and listTop -30.
        int index = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        // An empty list has no first child, so the offset falls back to 0.
        int top = (firstChild == null) ? 0 : firstChild.getTop();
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
                    // The state is stored by enum name, so renaming a player state constant
                    // changes what is saved.
                    ed.putString("playerState", playlist.getPlayerState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    final boolean isSeekable()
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
    static void stopTimeBlinking(Audio141153 activity)
    {
        if (activity.progressTicker != null && activity.blinkView != null)
        {
            activity.progressTicker.stop();
            activity.blinkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The total time label is left as it was. Only the bar and the elapsed time are reset.
     */
    static void resetSeekBar(Audio141153 activity)
    {
        if (activity.seekBar == null)
        {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null)
        {
            activity.seekBar.setProgress(0);
        }
        // The text is set even if the seek bar is missing from the layout.
        activity.setElapsedTimeText("0:00");
    }

    /**
     * Brings the bottom controls in line with the service. It is called from onStart, playTrack,
     * both receivers and after a playlist load, so it must stay safe to repeat.
     */
    final void onAudioServiceConnected()
    {
        // The seek bar is looked up again on every call because onStop clears the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService != null && isSeekable())
            {
                // Seeking is allowed only when the service plays this activity's playlist.
                // Otherwise the else branch disables the bar.
                seekBar.setEnabled(true);
                if (audioService.isTrackLoaded())
                {
                    // The bar's max is the service duration, so positions from the service and
                    // from broadcasts are in the same unit as the progress.
                    seekBar.setMax(audioService.getDuration());
                    // The title comes from the service only when the view reference was cleared,
                    // as by playTrack or onStop. Otherwise a title set by a broadcast would be
                    // overwritten on each refresh.
                    if (trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getCurrentPosition();
                    // A position or duration of -1 shows as 0:00.
                    if (position != -1)
                    {
                        seekBar.setProgress(position);
                        setElapsedTimeText(TimeFormat.format(position));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setElapsedTimeText("0:00");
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
                    // While playing, progressUpdater runs one second later.
                    if (audioService.isPlaying())
                    {
                        seekBar.removeCallbacks(progressUpdater);
                        seekBar.postDelayed(progressUpdater, 1000L);
                    }
                }
                else
                {
                    // A bound, seekable service with no track loaded shows an empty bar.
                    seekBar.setProgress(0);
                }
                // The listener is replaced on every call, so only the newest SeekBarListener is
                // attached.
                seekBar.setOnSeekBarChangeListener(new Audio141153SeekListener(this));
                // The buttons are synced only on this seekable path. The disabled path leaves them
                // as they were.
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else
            {
                // Only enabling changes here. The position and both time labels keep their last
                // values.
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Writes the activity's playlist to the same file that loadPlaylist reads. The PLAYLIST_SAVED
     * reply is received but changes nothing.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.action.SAVE", null,
                this, Audio141153_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141153_playlist.json");
        // The playlist reaches the manager through its static slot; only the file name travels in
        // the intent.
        Audio141153_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    /**
     * Unlike stopTimeBlinking, this does not need blinkView to have been looked up.
     */
    static void startTimeBlinking(Audio141153 activity)
    {
        if (activity.progressTicker != null)
        {
            activity.progressTicker.start();
        }
    }

    static void refreshModeIndicators(Audio141153 activity)
    {
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    /**
     * A static entry point that starts the first track in the same way as a list tap on row 0.
     */
    static void playFirstTrack(Audio141153 activity)
    {
        activity.playTrack(0);
    }

    /**
     * Returns the assigned value, false, so it can be used in an expression.
     */
    static boolean clearNeedsRestore(Audio141153 activity)
    {
        activity.hasPendingAction = false;
        return false;
    }

    @Override
    public void onBackPressed()
    {
        // ActivityHelper gets the event before the default back handling finishes the activity.
        ActivityHelper.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Dispatches by view id. Play and pause always go to the service when bound, while previous
     * and next go to it only when isSeekable is true.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            int id = v.getId();
            // The activity playlist is handed to the service first, then its current index is
            // played, or 0 when there is no playlist.
            if (id == R.id.play)
            {
                if (audioService != null)
                {
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    // Play starts at the playlist's current index, which previous and next move
                    // locally while the service plays something else. Without a playlist it starts
                    // at 0.
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", playlist != null ?
                            playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            }
            else if (id == R.id.pause)
            {
                // Pause is sent whenever bound, even if the service plays another playlist.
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
                if (isSeekable())
                {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
                        // Only the local index moves, so a later Play sends this new index to the
                        // service.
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
                if (isSeekable())
                {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
                        // MANUAL is passed as the advance mode, so the playlist can tell a button
                        // press apart from another kind of advance.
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
                default:
                    break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {

        boolean handled;
        // The id is the raw list position that onCreateContextMenu used.
        int ID = item.getItemId();
        // Items with id -1 go to default handling. Every other id is treated as a list position.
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
                    // For example, with positionOffset 0 and a long press on row 3, the id is 3
                    // and track 3 is looked up.
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null)
                    {
                        // This must be set before showDialog, because onPrepareDialog for dialog 3
                        // reads it to start the fetch.
                        trackInfoItem = selected;
                        // Dialog 3 is the progress dialog. Its onPrepareDialog step starts the
                        // background fetch for trackInfoItem.
                        showDialog(3);
                    }
                }
                break;
            default:
                return super.onContextItemSelected(item);
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Order matters: the layout and controls come first, then the saved fields are restored, then
     * the playlist source is chosen. The playlist build reads the stored modes, and
     * updateListAdapter needs the list view from the layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        boolean showingInfo = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls live in a stub that is inflated with the music_controls layout. If
        // inflation yields nothing, the stub is hidden.
        ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
        if (stub != null)
        {
            stub.setLayoutResource(R.layout.music_controls);
            // NO_ID lets the inflated root keep its own id from music_controls instead of taking
            // the stub's id.
            stub.setInflatedId(View.NO_ID);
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

        // Missing buttons are skipped, so a layout without some controls still works with the
        // rest.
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
            // actionBarHelper decides for the "list" screen whether Up is shown.
            MenuHelper.configureActionBar(bar, actionBarHelper.shouldUseHomeAsUp(this, "list"));
        }

        ListView listView = getListView();
        // Long-pressing a row opens the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            ImageLoader.load(backgroundImage, getResources(), R.drawable.audio141153_background_image);
        }

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            // ARGB value: alpha 0x7F, about half opacity, over grey 0x333333.
            frosting.setBackgroundColor(0x7F333333);
        }

        // A saved GettingTrackInfo item means a fetch was under way. Like an open info dialog, it
        // forces a playlist load with max age 0 below.
        if (savedInstanceState != null)
        {
            // These keys pair one-to-one with those written in onSaveInstanceState, including
            // infoGenre under "TrackInfoYear".
            infoDialogShown = savedInstanceState.getBoolean("ShowingTrackInfo");

            errorUrl = savedInstanceState.getString("LastBad7Html");

            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
            {
                showingInfo = true;
            }

            infoTitle = savedInstanceState.getString("TrackInfoTitle");
            infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            infoArtist = savedInstanceState.getString("TrackInfoArtist");
            // infoGenre is read back from the key it was saved under and is shown in the year
            // section of dialog 2.
            infoGenre = savedInstanceState.getString("TrackInfoYear");
            infoComment = savedInstanceState.getString("TrackInfoShoutcast");
            infoDescription = savedInstanceState.getString("TrackInfoDescription");

            infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                // Besides showing the title, this looks up trackTitleView. With that reference
                // set, the following onAudioServiceConnected keeps this restored title instead of
                // reloading it from the service.
                Audio141153.this.setTrackTitle(statusText);
            }

            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Cleared on every create, so updateListAdapter starts no track unless the flag is set
        // again later.
        hasPendingAction = false;

        // There are three paths. If the manager has no playlist and the tracks are expandable, the
        // playlist loads asynchronously. If they are not expandable, it is built from the resource
        // arrays and shown at once. If the manager already holds a playlist, this only recomputes
        // expandability on a fresh start.
        if (!Audio141153_PlaylistManager.isLoadingOrExpanding(this))
        {
            // Expandability is decided from the track types and files arrays, and it selects
            // between the asynchronous load and the direct build below.
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio141153_track_types,
                    R.array.Audio141153_track_files);
            if (playlistExpandable)
            {
                // Max age is in milliseconds: 60*60*24*1000 = 86,400,000, which is one day.
                loadPlaylist(infoDialogShown || showingInfo ? 0 : 60 * 60 * 24 * 1000);
            }
            else
            {
                // Built synchronously from the resource arrays with the stored modes, then shown
                // immediately.
                playlist = new PlaylistExpander(this).setId("Audio141153/playlist_603002_540689_141153")
                    .setResources(this, R.array.Audio141153_track_files,
                            R.array.Audio141153_track_titles,
                            R.array.Audio141153_track_descriptions,
                            R.array.Audio141153_track_types)
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(this.getShuffleMode())
                    .setRepeatMode(this.getRepeatMode())
                    .setOwnerClassName(this.getClass().getName())
                    .build();

                updateListAdapter(listView);
            }
        }
        else
        {
            // On recreation the value restored from the bundle is kept. The playlist itself will
            // arrive by broadcast when the manager finishes.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio141153_track_types,
                        R.array.Audio141153_track_files);
            }
        }

        // Hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityHelper.onCreate(this, layout);

        UiHelper.init(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The list was registered for context menus, so menuInfo is an AdapterContextMenuInfo
        // holding the row position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        // Menu item ids hold the raw list position. onContextItemSelected adds positionOffset to
        // get the playlist index.
        int trackIndex = info.position + positionOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex))
        {
            AudioItem item = playlist.getItem(trackIndex);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                // Group 6, item id equal to the row position, order 0. onContextItemSelected
                // relies on all three.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                // A valid index that holds no item gets the generic header and no entries.
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        }
    }

    /**
     * Dialog 2 shows track info and dialog 3 shows progress during a fetch. Any other id goes to
     * the default handling.
     */
    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;
        // Dialogs are created once per id and reused. onPrepareDialog runs before every showing.
        switch (id)
        {
        case 2:
            // The view is kept so onPrepareDialog can fill it and onSaveInstanceState can read its
            // scroll.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new DismissClickListener(this))
                .setOnCancelListener(new CancelFlagListener(this)).create();
            break;
        case 3:
            ProgressDialog progDialog = new ProgressDialog(this);
            dialog = progDialog;
            progDialog.setMessage(getString(R.string.getting_track_info));
            // Indeterminate, so it shows a spinner with no progress value while the fetch runs.
            progDialog.setIndeterminate(true);
            progDialog.setOnCancelListener(new CancelLoadListener2(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    /**
     * Releases what outlives a stop: the blink timer, the info fetch, the service reference and
     * the background drawables.
     */
    @Override
    protected void onDestroy()
    {
        // The info fetch is cancelled with interruption, and its item is dropped.
        ActivityHelper.onDestroy(this);

        super.onDestroy();
        // The blink timer is stopped here as well as when playback resumes, so no posts outlive
        // the activity.
        progressTicker.stop();

        if (infoTask != null)
        {
            infoTask.cancel(true);
            infoTask = null;
        }
        trackInfoItem = null;

        // Most methods check audioService for null, so callbacks arriving after destroy do
        // nothing.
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
     * A tap plays the tapped row through the service.
     */
    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // For example, with positionOffset 0, tapping row 2 calls playTrack(2).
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
     * Runs ActivityHelper, then the default pause, then saves the list position and playback
     * state.
     */
    @Override
    protected void onPause()
    {
        ActivityHelper.onPause(this);

        super.onPause();

        // Saving on every pause means updateListAdapter can return to the same spot even after the
        // process is gone.
        savePlaybackState();
    }

    /**
     * Dialog 2 is filled from the info fields each time it is shown. Dialog 3 starts the fetch
     * that produces them.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        if (id == 2)
        {
            // Each section shows its heading, line and text only when its value is non-empty.
            // Otherwise all three are hidden.
            if (infoDialogShown && trackInfoView != null)
            {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null)
                {
                    // The title never hides. An empty title shows a placeholder, unlike the other
                    // sections.
                    if (infoTitle != null && infoTitle.length() > 0)
                    {
                        titleText.setText(infoTitle);
                    }
                    else
                    {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (infoArtist != null && infoArtist.length() > 0)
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
                        artistText.setText(infoArtist);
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

                View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                View albumLine = trackInfoView.findViewById(R.id.album_line);
                TextView albumText = (TextView) trackInfoView.findViewById(R.id.album_text);
                if (infoAlbum != null && infoAlbum.length() > 0)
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
                        albumText.setText(infoAlbum);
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

                View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                View yearLine = trackInfoView.findViewById(R.id.year_line);
                TextView yearText = (TextView) trackInfoView.findViewById(R.id.year_text);
                // The year section shows infoGenre, the field restored from "TrackInfoYear".
                if (infoGenre != null && infoGenre.length() > 0)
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
                        yearText.setText(infoGenre);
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

                View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
                TextView shoutcastText = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                // For streams this section shows the listener and bitrate lines built by
                // applyStreamMetadata.
                if (infoComment != null && infoComment.length() > 0)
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
                        shoutcastText.setText(infoComment);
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

                View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                TextView descriptionText = (TextView) trackInfoView.findViewById(R.id.description_text);
                if (infoDescription != null && infoDescription.length() > 0)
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
                        descriptionText.setText(infoDescription);
                        descriptionText.setVisibility(View.VISIBLE);

                        ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroller != null)
                        {
                            // The scroll restore is posted so it runs after the new text is laid
                            // out.
                            scroller.post(new ScrollToRunnable(this, scroller));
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
            // The fetch method depends on the item: live streams, assets and other URIs each use
            // their own task.
            AudioItem item = trackInfoItem;
            if (item != null)
            {
                if (item.getTrackType().isLiveStream())
                {
                    // A live stream whose URI differs from errorUrl gets a fresh metadata fetch.
                    // An equal URI gets empty metadata at once.
                    if (hasNewHtml(item.getUri()))
                    {
                        trackInfoItem = item;
                        PlaybackListener3 callback = new PlaybackListener3(this, item);
                        StreamInfoTask task = new StreamInfoTask(callback);
                        infoTask = task;
                        // The task runs on the stream URI, and PlaybackListener3 receives its
                        // result for this item.
                        task.execute(new String[] {item.getUri()});
                    }
                    else
                    {
                        postTrackInfo(this, item, PlaybackResult.empty());
                    }
                }
                else
                {
                    // trackInfoItem stays set while the fetch runs, so a recreation in the
                    // meantime restores it and loads the playlist with max age 0.
                    trackInfoItem = item;
                    TrackInfoListener callback = new TrackInfoListener(this, item);
                    if (item.isAsset())
                    {
                        MetadataTask task = new MetadataTask(callback);
                        infoTask = task;
                        try
                        {
                            String name = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Assets are opened relative to the playlist folder, for example
                            // folder "Audio" and "a.mp3" give "Audio/a.mp3". Without a playlist
                            // the name is used as is.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + name : name;
                            // openFd throws IOException when the asset cannot be opened as a file
                            // descriptor. The catch below then clears the fetch state and posts
                            // ShowInfoRunnable.
                            task.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
                        }
                        catch (IOException ioe)
                        {
                            ioe.printStackTrace();

                            infoTask = null;
                            trackInfoItem = null;

                            if (uiHandler != null)
                            {
                                uiHandler.post(new ShowInfoRunnable(this, item));
                            }
                        }
                    }
                    else
                    {
                        // Non-asset, non-stream items are fetched by URI.
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        infoTask = task;
                        task.execute(new String[] {item.getUri()});
                    }
                }
            }
            else if (uiHandler != null)
            {
                // With no item to describe, a separate runnable reports it.
                uiHandler.post(new TrackInfoErrorRunnable2(this));
            }
        }
    }

    /**
     * Only expandable playlists are refreshed on restart. A playlist built from resources is kept
     * as it is.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        // A fixed resource playlist needs no reload, so ActivityHelper.onRestart is also skipped
        // in that case.
        if (playlistExpandable)
        {
            ActivityHelper.onRestart();

            // EXPANDED status runs the expansion again. SAVED reloads with a one-day max age. Any
            // other status does nothing.
            PlaylistStatus status = Audio141153_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED)
            {
                expandPlaylist();
            }
            else if (status == PlaylistStatus.SAVED)
            {
                loadPlaylist(60 * 60 * 24 * 1000);
            }
        }
    }

    /**
     * Android calls this after onStart and before onResume, so the saved list state waits here
     * until onResume.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // The list state is kept until onResume applies it.
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * Applies the list state restored by onRestoreInstanceState once, then hands over to
     * ActivityHelper.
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
     * Writes the list state, the track info fields, the pending fetch item and the title so
     * onCreate can rebuild the screen.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // The state is kept in the field as well as in the bundle.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        // GettingTrackInfo is written only while a fetch is pending, and its absence restores as
        // null.
        if (trackInfoItem != null)
        {
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        // errorUrl may be null, and onCreate reads it back as null in that case.
        savedInstanceState.putString("LastBad7Html", errorUrl);
        savedInstanceState.putBoolean("ShowingTrackInfo", infoDialogShown);
        // The scroll is read from the dialog only while it is shown. Otherwise no value is
        // written, and onCreate restores 0.
        if (infoDialogShown && trackInfoView != null)
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null)
            {
                infoScrollY = view.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", infoScrollY);
            }
        }

        // These keys must match the ones read in onCreate.
        savedInstanceState.putString("TrackInfoTitle", infoTitle);
        savedInstanceState.putString("TrackInfoAlbum", infoAlbum);
        savedInstanceState.putString("TrackInfoArtist", infoArtist);
        savedInstanceState.putString("TrackInfoYear", infoGenre);
        savedInstanceState.putString("TrackInfoShoutcast", infoComment);
        savedInstanceState.putString("TrackInfoDescription", infoDescription);

        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        savedInstanceState.putString("StatusText", statusText);
    }

    /**
     * Binds the audio service, registers both receivers and syncs the controls, all undone by
     * onStop.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

        ActivityHelper.onStart(this);

        getSupportActionBar();

        // serviceBindRequested stops a second bind between bindService and the connection
        // callback. playTrack sets it too.
        if (!audioServiceBound && !serviceBindRequested)
        {
            serviceBindRequested = true;

            // The bind intent carries the START action and a player type extra, and it targets
            // AudioService by class.
            Intent intent = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        // Each receiver is registered once here and unregistered in onStop, which nulls the field
        // so the next start registers again.
        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            // The filter also requires the default category on incoming broadcasts.
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio141153$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141153.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio141153$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // If audioService is still null, this only disables the seek bar. Otherwise it resyncs the
        // controls right away, since audioService is kept across a stop.
        onAudioServiceConnected();
    }

    /**
     * Saves, cancels, unbinds and unregisters in that order, then drops the view references.
     */
    @Override
    protected void onStop()
    {
        super.onStop();

        // An expandable playlist is saved on stop unless a save is already running.
        if (playlistExpandable && !Audio141153_PlaylistManager.isSavingOrExpanding(this))
        {
            savePlaylist();
        }

        if (pendingTask != null)
        {
            // Cancelled with interruption and dropped, so a new start begins with no pending task.
            pendingTask.cancel(true);
            pendingTask = null;
        }

        // Only a completed binding is undone. Both flags are reset so the next onStart binds
        // again.
        if (audioServiceBound)
        {
            unbindService(audioConnection);
            audioServiceBound = false;
            serviceBindRequested = false;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // The views are dropped so they are looked up again after a restart.
        trackTitleView = null;
        seekBar = null;

        ActivityHelper.onStop(this);
    }

}
