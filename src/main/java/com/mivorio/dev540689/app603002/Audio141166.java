/*
 * Shows a playlist of audio tracks in a list with playback controls, and drives a bound
 * AudioService by sending it intents. The playlist is either built at once from resource arrays or
 * loaded and expanded by the Audio141166_PlaylistManager service. Its answers arrive at
 * Audio141166$PlaylistManagerReceiver and end in updateListAdapter. onStart binds the audio
 * service and registers three broadcast receivers; onStop unregisters them and unbinds a connected
 * service, and in between Audio141166$AudioServiceReceiver turns service state into seek bar,
 * title and button updates. Shuffle and repeat modes are kept in a shared preferences file, and
 * background tasks fill a track info dialog, returning their results through deliverTrackInfo.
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
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

public class Audio141166 extends SherlockListActivity implements View.OnClickListener
{

    static boolean verboseLogging = true;

    /**
     * Shared by every instance; onCreate passes its shouldUseHomeAsUp answer for "list" to the
     * action bar setup.
     */
    private static ActionBarHelper actionBarHelper = new ActionBarHelper();

    private Audio141166$PlaylistManagerReceiver playlistManagerReceiver;
    /**
     * Cancelled and cleared in onStop.
     */
    private CacheStatusTask pendingTask;
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog. It is captured in onSaveInstanceState while the
     * dialog shows and restored in onCreate.
     */
    int trackInfoScrollY;
    /**
     * Texts of the track info dialog, filled by applyStreamMetadata or from saved state.
     * onPrepareDialog reads them and hides any section whose text is null or empty.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Track whose info is being fetched. It is set by context menu group 6 before dialog 3 opens
     * and cleared when a result is delivered. It is also saved, so onCreate can tell that a fetch
     * was in progress.
     */
    AudioItem trackInfoItem;
    TrackInfoTask trackInfoTask;
    /**
     * hasNewHtml compares a stream URI with this value to decide whether dialog 3 fetches stream
     * info again; it survives rotation through saved state.
     */
    volatile String lastHtml;
    /**
     * True when the resource arrays describe an expandable playlist. It selects the manager
     * service path in onCreate and enables the reload in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;

    /**
     * One-shot request, consumed by updateListAdapter, to start track 0 once the list is bound;
     * onCreate clears it.
     */
    boolean needsRestore;

    /**
     * True between onRetainNonConfigurationInstance and the next onPause.
     */
    private boolean retainingConfig;
    /**
     * List scroll state carried from onRestoreInstanceState to onResume, then dropped.
     */
    private Parcelable listState;

    /**
     * Refresh menu item, null until onCreateOptionsMenu keeps it. progressPending records a
     * spinner request made before the item existed, and needRefreshAction decides whether the item
     * stays in the menu.
     */
    private MenuItem refreshMenuItem;
    private boolean progressPending, needRefreshAction;

    /**
     * Whether the track info dialog was showing. It is saved and restored, and while it is set
     * onCreate loads the playlist with a maximum age of 0.
     */
    boolean showingTrackInfo;

    /**
     * Added to list positions to get playlist indices. It is left at 0 here, so a list position
     * and a track index match.
     */
    private int positionOffset;

    /**
     * Playlist shown in the list. The service may hold a different object, and isPlayingPlaylist
     * tells whether both are the same playlist.
     */
    Playlist playlist;

    AudioCacheStore pendingPlaylist;

    /**
     * SeekBar at the bottom of the screen that shows the playback
     * progress and allows the user to seek through the current
     * track.
     */
    SeekBar seekBar;

    /**
     * Found on first use by setCurrentTimeText; stopTimeBlinking does nothing until it has been
     * found.
     */
    TextView currentTimeView;

    private TextView totalTimeView;

    /**
     * Cached lazily and nulled by playTrack and onStop, so the next setTrackTitle looks it up
     * again. updateSeekBar treats null as a cue to fetch the title from the service.
     */
    private TextView trackTitleView;
    private ImageView backgroundImage;

    /**
     * Only one of these two buttons is visible at a time; updatePlayPauseButtons switches them.
     */
    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing. Receivers
     * compare it with no_track, and it is saved across rotation.
     */
    String statusText;

    /**
     * Bound audio service. It can be null, so every use is guarded by a null check, and onDestroy
     * resets it.
     */
    AudioService audioService;

    private Audio141166$AudioServiceReceiver audioServiceReceiver;

    boolean serviceBoundFlag;

    /**
     * When null, the cache actions in the context menu start AudioCacheService with intents
     * instead of calling it.
     */
    AudioCacheService audioCacheService;

    private Audio141166$SetRingtoneReceiver setRingtoneReceiver;

    /**
     * -1 until onCreate resolves the theme through MenuHelper.
     */
    int themeId = -1;

    /**
     * Refreshed from PodcastPreferences on each onStart.
     */
    private StreamType playbackType = StreamType.STREAM;

    /**
     * One toast reused by showToast, so a new message replaces the one shown instead of queuing
     * behind it.
     */
    private Toast toast = null;

    /**
     * serviceConnected marks a live binding, and serviceBindRequested stops onStart from binding
     * twice while a bind is pending. onStop resets both after unbinding.
     */
    boolean serviceConnected = false;
    private boolean serviceBindRequested = false;
    /**
     * Feature switches for the context menu entries; all start true and are not changed here.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationEnabled = true;
    private boolean alarmEnabled = true;
    private boolean shareEnabled = true;
    private boolean showShareAction = true;

    boolean updatePending = false;

    /**
     * Created with the activity on the main thread; results of background track info work are
     * posted through it.
     */
    private final Handler uiHandler = new Handler();

    /**
     * Display rotation recorded when onCreate ran.
     */
    private int displayRotation = -1;

    private ServiceConnection audioConnection = new PlayerServiceConnection(this);

    private ServiceConnection cacheConnection = new PlayerCacheConnection(this);

    /**
     * Drives the blinking current time while paused. startTimeBlinking starts it, and
     * stopTimeBlinking and onDestroy stop it.
     */
    ControlsTimer progressTicker = new ControlsTimer(new ControlsTimerCallback(this));

    /**
     * Posted on the seek bar one second ahead by updateSeekBar while the service plays.
     */
    Runnable seekUpdater = new SeekUpdateRunnable(this);

    /**
     * Formats a playback position for the time labels; Audio141166$AudioServiceReceiver calls it
     * with positions taken from broadcasts.
     */
    static String formatTime(int milliseconds)
    {
        return TimeFormat.format(milliseconds);
    }

    /**
     * Builds share text for one track as "Title (artist, album, year)", leaving out missing parts
     * and appending a shareable URI after a space, all wrapped in the listening_to string. Title
     * "Song", artist "A", no album and year "1999" give "Song (A, 1999)". Without a title the URI
     * alone is used; with no item or URI, the wrapped description is empty.
     */
    private String describeTrack(AudioItem item)
    {
        String description;
        if (item != null)
        {
            description = item.getTitle();
            if (description != null && description.length() > 0)
            {
                String artist = item.getArtist();
                String album = item.getAlbum();
                String year = item.getYear();

                boolean hasArtist = (artist != null && artist.length() > 0);
                boolean hasAlbum = (album != null && album.length() > 0);
                boolean hasYear = (year != null && year.length() > 0);
                // Parentheses are added only when at least one detail is present; a title with no
                // details stays bare.
                if (hasArtist || hasAlbum || hasYear)
                {
                    String detail = description + " (";
                    if (hasArtist)
                    {
                        detail += artist;
                        if (hasAlbum)
                            detail += ", " + album;
                        if (hasYear)
                            detail += ", " + year;
                    }
                    else if (hasAlbum)
                    {
                        detail += album;
                        if (hasYear)
                            detail += ", " + year;
                    }
                    else if (hasYear)
                    {
                        detail += year;
                    }

                    description = detail + ")";
                }

                // The URI goes after the details, separated by one space.
                if (item.hasShareableUri())
                {
                    if (description.length() > 0)
                    {
                        description += " ";
                    }

                    description += item.getUri();
                }
            }
            else
            {
                // With no title, the URI stands in for the description, or an empty string when
                // there is no URI.
                String uri = item.getUri();
                if (uri != null && uri.length() > 0)
                {
                    description = item.getUri();
                }
                else
                {
                    description = "";
                }
            }
        }
        else
        {
            description = "";
        }

        return getString(R.string.listening_to, description);
    }

    /**
     * Checks in turn that external storage is mounted, that a playlist exists, that the index
     * names an item, that the item is not a live stream and, for ringtones only, that the device
     * has telephony. The first failing check shows a long toast. When all checks pass,
     * SetRingtoneService is started with the item, the playlist folder and the type, and
     * Audio141166$SetRingtoneReceiver listens for its broadcasts.
     */
    private void setRingtone(int trackIndex, int ringtoneType)
    {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            if (playlist != null)
            {
                AudioItem audioItem = null;
                // An invalid index leaves the item null and leads to the could-not-get-item toast.
                if (playlist.isValidIndex(trackIndex))
                    audioItem = playlist.getItem(trackIndex);
                if (audioItem != null)
                {
                    if (audioItem.getTrackType().isLiveStream())
                    {
                        Toast.makeText(Audio141166.this, getString(R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
                    }
                    else if (!hasTelephony() && ringtoneType == RingtoneManager.TYPE_RINGTONE)
                    {
                        Toast.makeText(Audio141166.this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Intent intent = new Intent(this, SetRingtoneService.class);
                        intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM", audioItem);
                        intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                        startService(intent);
                    }
                }
                else
                {
                    Toast.makeText(Audio141166.this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            }
            else
            {
                Toast.makeText(Audio141166.this, R.string.error_no_playlist,
                        Toast.LENGTH_LONG).show();
            }
        }
        else
        {
            // getRingtoneTypeName throws for any type other than the three RingtoneManager
            // constants used by the context menu.
            Toast.makeText(Audio141166.this, getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(ringtoneType)),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks Audio141166_PlaylistManager to load the saved playlist file, passing maxAge under the
     * MAX_AGE_MILLISECS extra. The receiver handles the PLAYLIST_LOADED and PLAYLIST_NOT_LOADED
     * answers.
     */
    private void loadPlaylist(long maxAge)
    {
        Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.LOAD", null,
                this, Audio141166_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141166_playlist.json");
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", (long) maxAge);
        startService(intent);
    }

    /**
     * Binds the playlist to the list. The first call creates a PlaylistAdapter, and later calls
     * hand the current playlist to the same adapter. It then restores the scroll position saved by
     * savePlaybackState and handles a pending restore.
     */
    private void updateListAdapter(ListView listView)
    {
        if (listView != null)
        {
            if (getListAdapter() == null)
            {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio141166));
            }
            else
            {
                final PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
                if (adapter != null)
                {
                    adapter.setPlaylist(playlist);
                }
            }

            SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
            if (prefs != null)
            {
                // The listIndex and listTop keys come from savePlaybackState; with none stored,
                // the list goes to row 0 at offset 0.
                int index = prefs.getInt("listIndex", 0);
                int top = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(index, top);
            }

            // Track 0 starts at most once per restore: when the service is stopped, or when it is
            // paused and holds another playlist. needsRestore is cleared either way.
            if (needsRestore && playlist != null && audioService != null)
            {
                boolean audioServicePlaying = playlist.isSamePlaylist(audioService.getPlaylist());
                if (audioService.isStopped() ||
                        (audioService.isPaused() && !audioServicePlaying))
                {
                    playTrack(0);
                }
                needsRestore = false;
            }
        }
    }

    /**
     * Static bridge that lets the receivers rebuild the list through the private
     * updateListAdapter.
     */
    static void showPlaylist(Audio141166 activity, ListView listView)
    {
        activity.updateListAdapter(listView);
    }

    /**
     * Fills the track info fields for a live stream. With real metadata, the title gets the
     * current song after a blank line, and the stream text lists status, listeners, peak, maximum
     * and bitrate on separate lines. Otherwise only the item title is used and the stream section
     * is left empty. Artist, album and year are cleared on both paths.
     */
    static void applyStreamMetadata(Audio141166 activity, AudioItem item, PlaybackResult metadata)
    {
        if (metadata != null && metadata != PlaybackResult.empty())
        {
            String lineSeparator = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0)
            {
                // Title "Station" and song "Tune" give "Station", an empty line, then "Tune".
                activity.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
            }
            else
            {
                activity.trackInfoTitle = item.getTitle();
            }
            // A status of 0 reads as offline, and any other value as online.
            activity.trackInfoShoutcast = new StringBuilder()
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
            activity.trackInfoTitle = item.getTitle();
            activity.trackInfoShoutcast = "";
        }
        activity.trackInfoArtist = "";
        activity.trackInfoAlbum = "";
        activity.trackInfoYear = "";
        activity.trackInfoDescription = item.getDescription();
    }

    /**
     * Ends a track info fetch. It clears the task and item first, so onSaveInstanceState no longer
     * sees a fetch in progress, then posts TrackInfoReadyRunnable so the result is handled on the
     * main thread.
     */
    private void deliverTrackInfo(AudioItem item, PlaybackResult metadata)
    {
        trackInfoTask = null;
        trackInfoItem = null;
        if (uiHandler != null)
        {
            uiHandler.post(new TrackInfoReadyRunnable(this, item, metadata));
        }
    }

    /**
     * Unknown modes fall back to the shuffle-off icon, and a missing indicator view is skipped.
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
        // Applies the order to the activity's playlist and, separately, to the service's playlist,
        // shuffling each on SHUFFLE. It then updates the icon, persists the order and shows the
        // toast if one is given.
        if (playlist != null)
        {
            playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE)
            {
                playlist.shuffle();
            }
        }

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

        // Stored as the enum name under PLAYLIST_MODE, which getShuffleMode reads back; commit
        // writes synchronously.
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

        // Menu callers pass null, so only the indicator tap shows a toast.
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

    /**
     * Sets the repeat mode on the service and on the activity's playlist, each only if present. It
     * then updates the icon, stores the name under REPEAT_MODE and shows the optional toast.
     */
    private void setRepeatMode(RepeatMode mode, String toastMessage)
    {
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
                editor.putString("REPEAT_MODE", mode.name());
                editor.commit();
            }
        }

        if (toastMessage != null && toastMessage.length() > 0)
        {
            showToast(toastMessage);
        }
    }

    /**
     * The pause button shows only when playback is on and the service holds this screen's
     * playlist; in every other case the play button shows. Both views are found on first use.
     */
    private void updatePlayPauseButtons(boolean isPlaying)
    {
        boolean showPauseButton = isPlaying && isPlayingPlaylist();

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

    static boolean isStateLoggingEnabled()
    {
        return true;
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and a file exists at the
     * path the cache service gives for that URI; each call checks the disk.
     */
    static boolean isCachedLocally(Audio141166 activity, String uri)
    {
        return activity.audioCacheService != null && uri != null && uri.length() > 0
                && new File(activity.audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * True for a non-null string that differs from lastHtml. Dialog 3 passes a stream URI and, on
     * false, delivers an empty result without fetching.
     */
    private boolean hasNewHtml(String html)
    {
        return html != null && !html.equals(lastHtml);
    }

    /**
     * Starts the track at index. It marks the track current in the activity's playlist, hands that
     * playlist to the service with auto-advance off, and sends a play intent with TRACK_INDEX. The
     * list adapter must already be set, because the item is read from it. Without a bound service,
     * only the playlist index changes.
     */
    private void playTrack(int index)
    {
        if (playlist != null)
        {
            playlist.setCurrentIndex(index);
        }
        AudioItem item = (AudioItem) getListAdapter().getItem(index);
        if (item != null && audioService != null)
        {
            audioService.setPlaylist(playlist);
            audioService.applyPlaylist();
            audioService.setAutoAdvance(false);

            // The service is started before any bind, so it keeps running after onStop unbinds.
            Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
            intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
            startService(intent);

            // Dropping the cached title view makes updateSeekBar fetch the new title from the
            // service.
            trackTitleView = null;
            // Before the connection exists, the service is bound with the same intent; once
            // connected, the seek bar is refreshed at once.
            if (!serviceConnected)
            {
                serviceBindRequested = true;
                bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
            }
            else
            {
                updateSeekBar();
            }
        }
    }

    /**
     * Static bridge that lets the info callbacks reach deliverTrackInfo.
     */
    static void postTrackInfo(Audio141166 activity, AudioItem item, PlaybackResult metadata)
    {
        activity.deliverTrackInfo(item, metadata);
    }

    /**
     * Hands the loaded playlist to the audio service, keeping the current track
     * selected when the service is already playing the same playlist.
     */
    static void syncServicePlaylist(Audio141166 activity, Playlist newPlaylist)
    {
        // Nothing happens without a bound service or a new playlist.
        if (activity.audioService != null && newPlaylist != null)
        {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // When the service holds no playlist, the new one is handed over as it is, with no
            // index or state transfer.
            if (servicePlaylist != null)
            {
                Playlist.checkState();
                // When the service already holds the activity's playlist object, the index is not
                // carried over and only the player state is copied.
                if (!servicePlaylist.equals((Object) activity.playlist))
                {
                    // The service plays some other playlist, so it is left untouched and the new
                    // playlist is not handed over.
                    if (!servicePlaylist.isSamePlaylist(newPlaylist))
                    {
                        return;
                    }
                    // Picks the index to carry over. It keeps the service's index while that still
                    // points at the service's current item; otherwise it finds that item in the
                    // new playlist with indexOf, then by URI. Example: the service is at 3 but its
                    // current item sits at 5 in the new playlist, so 5 is used. With no current
                    // item the index is -1.
                    int current = servicePlaylist.getCurrentIndex();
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
                    // An index of -1, or one out of range, leaves the new playlist's own current
                    // index.
                    if (newPlaylist.isValidIndex(current))
                    {
                        newPlaylist.setCurrentIndex(current);
                    }
                }
                // Copies the service's player state onto the new playlist before handing it over.
                newPlaylist.setPlayerState(activity.audioService.getPlayerState());
            }
            activity.audioService.setPlaylist(newPlaylist);
            activity.audioService.applyPlaylist();
        }
    }

    /**
     * Static bridge to updatePlayPauseButtons for the receivers.
     */
    static void setPlaying(Audio141166 activity, boolean playing)
    {
        activity.updatePlayPauseButtons(playing);
    }

    /**
     * Ignores null or empty text; the single Toast is created on first use with empty text and
     * then reused.
     */
    private void showToast(String msg)
    {
        if (msg != null && msg.length() > 0)
        {
            if (toast == null)
            {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null)
            {
                toast.setText(msg);

                toast.show();
            }
        }
    }

    static boolean isPositionLoggingEnabled()
    {
        return false;
    }

    static boolean isNewHtml(Audio141166 activity, String html)
    {
        return activity.hasNewHtml(html);
    }

    /**
     * Maps a RingtoneManager type to its display name; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(int ringtoneType)
    {
        String result;
        switch (ringtoneType)
        {
        case RingtoneManager.TYPE_RINGTONE:
            result = getString(R.string.ringtone);
            break;
        case RingtoneManager.TYPE_NOTIFICATION:
            result = getString(R.string.notification_sound);
            break;
        case RingtoneManager.TYPE_ALARM:
            result = getString(R.string.alarm_sound);
            break;
        default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneType);
        }

        return result;
    }

    private void setTotalTimeText(String time)
    {
        if (totalTimeView == null)
            totalTimeView = (TextView) findViewById(R.id.time_total);
        if (totalTimeView != null)
            totalTimeView.setText(time);
    }

    static boolean isTextLoggingEnabled()
    {
        return true;
    }

    /**
     * Resets the dialog scroll offset and returns its new value, 0.
     */
    static int resetTrackInfoScroll(Audio141166 activity)
    {
        activity.trackInfoScrollY = 0;
        return 0;
    }

    /**
     * Sets the text that displays the current playback time, looking up the
     * text view first if needed.
     *
     * @param time formatted playback time
     */
    final void setCurrentTimeText(String time)
    {
        if (currentTimeView == null)
            currentTimeView = (TextView) findViewById(R.id.time_current);
        if (currentTimeView != null)
            currentTimeView.setText(time);
    }

    static boolean isCacheLoggingEnabled()
    {
        return false;
    }

    /**
     * Clears trackInfoItem and returns its new value, null.
     */
    static AudioItem clearTrackInfoItem(Audio141166 activity)
    {
        activity.trackInfoItem = null;
        return null;
    }

    /**
     * Builds a seed playlist carrying the id, the load mode and the persisted modes, and stores it
     * through the manager's static setPlaylist. It then starts the EXPAND intent with the resource
     * array ids, the file name and a save-after-expanding flag, and shows the refresh spinner. If
     * the builder returns null, a toast appears and the list is rebuilt from the current playlist.
     */
    final void expandPlaylist()
    {
        // Uses the application context for the intent, unlike loadPlaylist and savePlaylist.
        Intent managerIntent = new Intent("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.EXPAND", null,
                this.getApplicationContext(), Audio141166_PlaylistManager.class);
        Playlist seedPlaylist = new PlaylistExpander(this).setId("Audio141166/playlist_603002_540689_141166")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(this.getShuffleMode())
                .setRepeatMode(this.getRepeatMode())
                .setOwnerClassName(this.getClass().getName())
                .build();

        if (seedPlaylist != null)
        {
            Audio141166_PlaylistManager.setPlaylist(seedPlaylist);

            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio141166_track_files);
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio141166_track_titles);
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio141166_track_descriptions);
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio141166_track_types);

            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141166_playlist.json");
            // The manager is asked to save after expanding, and the PLAYLIST_EXPANDED handler does
            // not save on its own.
            managerIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);

            startService(managerIntent);

            showRefreshProgress();
        }
        else
        {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();

            updateListAdapter(this.getListView());
        }
    }

    /**
     * Records the text in statusText before touching the view, so the value is kept even when the
     * title view cannot be found.
     */
    final void setTrackTitle(String text)
    {
        statusText = text;

        if (trackTitleView == null)
            trackTitleView = (TextView) findViewById(R.id.track_title);
        if (trackTitleView != null)
            trackTitleView.setText(text);
    }

    /**
     * Reads REPEAT_MODE, defaulting to OFF; valueOf throws for an unknown name. The fallback to
     * the playlist, then the service, then OFF runs only when no preferences object is returned,
     * because valueOf never yields null.
     */
    final RepeatMode getRepeatMode()
    {
        RepeatMode retval = null;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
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

    /**
     * Clears trackInfoTask and returns its new value, null.
     */
    static TrackInfoTask clearTrackInfoTask(Audio141166 activity)
    {
        activity.trackInfoTask = null;
        return null;
    }

    /**
     * Same scheme as getRepeatMode, for PLAYLIST_MODE with SEQUENTIAL as the default. Shuffle
     * taps, menus and new playlists all take the order from here.
     */
    final PlayOrder getShuffleMode()
    {
        PlayOrder retval = null;
        SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (settings != null)
        {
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
     * Saves the first visible row and its pixel offset to this activity's preferences, using an
     * offset of 0 when the list has no child views. When a playlist exists, it also saves the
     * playlist's player state name and current index. updateListAdapter reads the scroll values
     * back.
     */
    private void savePlaybackState()
    {
        int index = getListView().getFirstVisiblePosition();
        View firstChild = getListView().getChildAt(0);
        int top = (firstChild == null) ? 0 : firstChild.getTop();
        SharedPreferences prefs = getPreferences(Context.MODE_PRIVATE);
        if (prefs != null)
        {
            SharedPreferences.Editor ed = prefs.edit();
            if (ed != null)
            {
                ed.putInt("listIndex", index);
                ed.putInt("listTop", top);
                if (playlist != null)
                {
                    ed.putString("playerState", playlist.getPlayerState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    /**
     * True only with a bound service and a playlist that the service holds by isSamePlaylist. Most
     * UI updates and the prev and next buttons depend on it.
     */
    final boolean isPlayingPlaylist()
    {
        return (audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist()));
    }

    /**
     * Stops the ticker and makes the current time visible again; nothing happens until the time
     * view has been found.
     */
    static void stopTimeBlinking(Audio141166 activity)
    {
        if (activity.progressTicker != null && activity.currentTimeView != null)
        {
            activity.progressTicker.stop();
            activity.currentTimeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A missing TelephonyManager counts as telephony, so only a reported PHONE_TYPE_NONE hides the
     * ringtone entry and blocks ringtone setting.
     */
    private boolean hasTelephony()
    {
        TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        return mgr == null || mgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Builds the share text from the service's now-playing text plus a shareable URI when a track
     * is loaded. Otherwise it uses the playlist's current item through describeTrack, and it falls
     * back to the app title. Now-playing text equal to no_track is ignored. For now-playing "Song"
     * with a shareable URI, the text is listening_to with "Song", then a space and the URI.
     */
    private Intent createShareIntent()
    {
        String trackDescription = "";
        if (audioService != null && audioService.isTrackLoaded())
        {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track)))
            {
                trackDescription = getString(R.string.listening_to, nowPlaying);
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.hasShareableUri())
            {
                if (trackDescription.length() > 0)
                {
                    trackDescription += " ";
                }
                trackDescription += item.getUri();
            }
        }
        else
        {
            if (playlist != null && playlist.getCurrentIndex() != -1)
            {
                trackDescription = describeTrack(playlist.getCurrentItem());
            }
        }

        if (trackDescription.length() == 0)
        {
            trackDescription = getString(R.string.listening_to, MenuHelper.getAppTitle(this, themeId));
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, trackDescription);
        return intent;
    }

    /**
     * Shows the spinner if the refresh item exists; otherwise progressPending makes
     * onCreateOptionsMenu show it once the item is created.
     */
    private void showRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressPending = false;
        }
        else
        {
            progressPending = true;
        }
    }

    /**
     * Looks up the seek bar if needed, then sets it to 0 and the time text to 0:00.
     */
    static void resetSeekBar(Audio141166 activity)
    {
        if (activity.seekBar == null)
        {
            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
        }
        if (activity.seekBar != null)
        {
            activity.seekBar.setProgress(0);
        }
        activity.setCurrentTimeText("0:00");
    }

    /**
     * Clears the pending flag even without a menu item, so a spinner requested earlier is not
     * shown later.
     */
    final void hideRefreshProgress()
    {
        if (refreshMenuItem != null)
        {
            refreshMenuItem.setActionView(null);
        }
        progressPending = false;
    }

    /**
     * Looks the seek bar up again on each call. It is enabled only while the service holds this
     * screen's playlist. With a track loaded, its maximum is the duration, and the position and
     * total time are shown, with -1 giving 0:00. Each call installs a new SeekListener, and the
     * play and pause buttons follow the service.
     */
    final void updateSeekBar()
    {
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        if (seekBar != null)
        {
            if (audioService != null && isPlayingPlaylist())
            {
                seekBar.setEnabled(true);
                if (audioService.isTrackLoaded())
                {
                    seekBar.setMax(audioService.getDuration());
                    // After playTrack or onStop has dropped the cached view, the title is fetched
                    // from the service.
                    if (trackTitleView == null)
                    {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    int position = audioService.getCurrentPosition();
                    if (position != -1)
                    {
                        seekBar.setProgress(position);
                        setCurrentTimeText(TimeFormat.format(position));
                    }
                    else
                    {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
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
                    if (audioService.isPlaying())
                    {
                        // Removing first keeps at most one pending update when this runs
                        // repeatedly; seekUpdater is due one second later.
                        seekBar.removeCallbacks(seekUpdater);
                        seekBar.postDelayed(seekUpdater, 1000L);
                    }
                }
                else
                {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekListener(this));
                updatePlayPauseButtons(audioService.isPlaying());
            }
            else
            {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Places the current playlist in the manager's static slot, then starts the SAVE intent naming
     * the same file that loadPlaylist reads.
     */
    final void savePlaylist()
    {
        Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.SAVE", null,
                this, Audio141166_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141166_playlist.json");
        Audio141166_PlaylistManager.setPlaylist(playlist);
        startService(intent);
    }

    /**
     * Starts the ticker that blinks the current time while paused.
     */
    static void startTimeBlinking(Audio141166 activity)
    {
        if (activity.progressTicker != null)
        {
            activity.progressTicker.start();
        }
    }

    /**
     * Sets both icons from the stored modes, not from the playlist's own modes.
     */
    static void refreshModeIndicators(Audio141166 activity)
    {
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    static void playFirstTrack(Audio141166 activity)
    {
        activity.playTrack(0);
    }

    static boolean clearNeedsRestore(Audio141166 activity)
    {
        activity.needsRestore = false;
        return false;
    }

    static AudioCacheStore clearPendingPlaylist(Audio141166 activity)
    {
        activity.pendingPlaylist = null;
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed()
    {
        // The helper runs before the default back handling, which finishes the activity.
        ActivityHelper.onBackPressed(this);

        super.onBackPressed();
    }

    /**
     * Routes control taps. Play, pause and stop go to the service as intents. Prev and next go to
     * the service only while it holds this playlist; otherwise they move the activity playlist's
     * index and redraw the list. The indicator boxes toggle shuffle and cycle repeat.
     */
    @Override
    public void onClick(View v)
    {
        if (v != null)
        {
            int id = v.getId();
            if (id == R.id.play)
            {
                if (audioService != null)
                {
                    // The service gets the activity's playlist before the play intent, which names
                    // the playlist's current index, or 0 without a playlist.
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();

                    Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", playlist != null ?
                            playlist.getCurrentIndex() : 0);
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    startService(intent);
                }
            }
            else if (id == R.id.pause)
            {
                if (audioService != null)
                {
                    Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.stop)
            {
                if (audioService != null)
                {
                    Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                    startService(intent);
                }
            }
            else if (id == R.id.prev)
            {
                if (isPlayingPlaylist())
                {
                    Intent intent = new Intent(audioService.getPreviousAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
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
                if (isPlayingPlaylist())
                {
                    Intent intent = new Intent(audioService.getNextAction(), null, this, audioService.getClass());
                    startService(intent);
                }
                else
                {
                    if (playlist != null)
                    {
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
                // Toggles between the two orders based on the stored value, not on the playlist's
                // own order.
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
                // Cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each step.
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

    /**
     * Handles context menu picks. The item id is the list position passed by onCreateContextMenu,
     * turned into a playlist index with positionOffset, and an id of -1 goes to the default
     * handler. Groups the switch does not list also go to the default handler, and every listed
     * group counts as handled even when it does nothing.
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
            int trackIndex = positionOffset + ID;
            // Menu groups: 1-4 ringtone/notification/alarm/share, 6 track info,
            // 11-13 and 19 caching, 14-18 playback
            switch (item.getGroupId())
            {
            // Each sound type runs only while its feature switch is on; setRingtone does the
            // remaining checks.
            case 1:
                if (ringtoneEnabled)
                    setRingtone(trackIndex,
                            RingtoneManager.TYPE_RINGTONE);
                break;
            case 2:
                if (notificationEnabled)
                    setRingtone(trackIndex,
                            RingtoneManager.TYPE_NOTIFICATION);
                break;
            case 3:
                if (alarmEnabled)
                    setRingtone(trackIndex,
                            RingtoneManager.TYPE_ALARM);
                break;
            case 4:
                if (shareEnabled)
                {
                    // Share builds a plain-text ACTION_SEND intent from describeTrack. Without a
                    // playlist or item, a toast shows instead and no activity starts.
                    Intent intent = null;
                    if (playlist != null)
                    {
                        AudioItem selected = playlist.getItem(trackIndex);
                        if (selected != null)
                        {
                            String trackDescription = describeTrack(selected);
                            if (trackDescription.length() == 0)
                            {
                                trackDescription = getString(R.string.listening_to, MenuHelper.getAppTitle(this, themeId));
                            }

                            intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("text/plain");
                            intent.putExtra(Intent.EXTRA_TEXT, trackDescription);
                        }
                        else
                        {
                            Toast.makeText(Audio141166.this, R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(Audio141166.this, R.string.error_no_playlist,
                                Toast.LENGTH_LONG).show();
                    }

                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                break;
            case 6:
                if (playlist != null)
                {
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null)
                    {
                        selected.getTrackType().isLiveStream();
                        // Dialog 3's onPrepareDialog reads trackInfoItem to choose and start the
                        // fetch, so it must be set before showDialog.
                        trackInfoItem = selected;
                        showDialog(3);
                    }
                }
                break;
            // Groups 11 and 12 differ only in the last downloadAudio argument and the AUTOPLAY
            // extra, true and false. Only cacheable, non-stream items are downloaded. A bound
            // cache service is called directly; otherwise AudioCacheService is started with a
            // DOWNLOAD intent.
            case 11:
                if (playlist != null)
                {
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null && selected.isCacheable() && !selected.getTrackType().isLiveStream())
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.downloadAudio(selected.getUri(), false, true);
                        }
                        else
                        {
                            Intent intent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null,
                                    this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", selected.getUri());
                            intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", true);
                            startService(intent);
                        }
                    }
                }
                break;
            case 12:
                if (playlist != null)
                {
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null && selected.isCacheable() && !selected.getTrackType().isLiveStream())
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.downloadAudio(selected.getUri(), false, false);
                        }
                        else
                        {
                            Intent intent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null,
                                    this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", selected.getUri());
                            intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
                            startService(intent);
                        }
                    }
                }
                break;
            // Cancelling needs a bound cache service; without one, nothing happens.
            case 13:
                if (playlist != null && audioCacheService != null)
                {
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null)
                    {
                        audioCacheService.cancelDownload(selected.getUri());
                    }
                }
                break;
            // Groups 14 and 15 both play the selected track.
            case 14:
                playTrack(trackIndex);
                break;
            case 15:
                playTrack(trackIndex);
                break;
            // Pause and stop act only when the selected row is the service's current track in this
            // playlist.
            case 16:
                if (audioService != null && playlist != null)
                {
                    boolean isTrackPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                    if (isTrackPlaying)
                    {
                        audioService.applyPlaylist();
                        audioService.setAutoAdvance(false);
                        Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                break;
            case 17:
                if (audioService != null && playlist != null)
                {
                    boolean isTrackPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                    if (isTrackPlaying)
                    {
                        audioService.applyPlaylist();
                        audioService.setAutoAdvance(false);
                        Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
                        startService(intent);
                    }
                }
                break;
            // Rewinds the selected track. If it is the track playing, it seeks to 0 and resets its
            // stored cache position; otherwise it only resets the stored position, which needs the
            // cache service. The list is redrawn only when something changed.
            case 18:
                if (audioService != null && playlist != null)
                {
                    boolean changed;
                    boolean isTrackPlaying = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex);
                    if (isTrackPlaying)
                    {
                        audioService.applyPlaylist();
                        audioService.setAutoAdvance(false);
                        audioService.seekTo(0);
                        if (audioCacheService != null)
                        {
                            audioCacheService.setPosition(playlist.getItemUri(trackIndex), 0);
                        }
                        changed = true;
                    }
                    else if (audioCacheService != null)
                    {
                        audioCacheService.setPosition(playlist.getItemUri(trackIndex), 0);
                        changed = true;
                    }
                    else
                    {
                        changed = false;
                    }

                    if (changed)
                    {
                        BaseAdapter adapter = (BaseAdapter) getListAdapter();
                        if (adapter != null)
                        {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            // Deletes the cached file directly when the cache service is bound, and otherwise
            // through a DELETE intent to AudioCacheService.
            case 19:
                if (playlist != null)
                {
                    AudioItem selected = playlist.getItem(trackIndex);
                    if (selected != null)
                    {
                        if (audioCacheService != null)
                        {
                            audioCacheService.deleteCache(selected.getUri());
                        }
                        else
                        {
                            Intent intent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DELETE", null,
                                    this.getApplicationContext(), AudioCacheService.class);
                            intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", selected.getUri());
                            startService(intent);
                        }
                    }
                }
                break;
            default:
                // Returns at once, so handled is not set for unlisted groups.
                return super.onContextItemSelected(item);
            }
            handled = true;
        }

        return handled;
    }

    /**
     * Builds the screen, restores saved fields and starts getting a playlist. While the manager is
     * idle, an expandable playlist is loaded through it, and any other playlist is built at once
     * from the resource arrays. While the manager is busy, its pending result is awaited, with the
     * spinner shown if it is expanding. The receivers that take the manager's answer are
     * registered in onStart.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        boolean showingInfo = false;

        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);

        // The controls stub is inflated here; if inflation yields nothing, the stub is hidden.
        ViewStub stub = (ViewStub) this.findViewById(R.id.music_controls);
        if (stub != null)
        {
            stub.setLayoutResource(R.layout.music_controls);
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
                    // A color string that ColorParser rejects leaves the default text color.
                    try
                    {
                        textView.setTextColor(ColorParser.parse("#bebebe"));
                    }
                    catch (IllegalArgumentException iae)
                    {
                    }
                }
            }
        }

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

        if (themeId == -1)
        {
            themeId = MenuHelper.getThemeId(this);
        }

        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            MenuHelper.configureActionBar(bar, actionBarHelper.shouldUseHomeAsUp(this, "list"));
        }

        ListView listView = getListView();
        // Long presses on list rows open the menu built in onCreateContextMenu.
        registerForContextMenu(listView);

        backgroundImage = (ImageView) findViewById(R.id.background_image);
        if (backgroundImage != null)
        {
            ImageLoader.load(backgroundImage, getResources(), R.drawable.audio141166_background_image);
        }

        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
            frosting.setBackgroundColor(0x7F333333);
        }

        // Restores what onSaveInstanceState wrote, so the keys here must match the ones written
        // there.
        if (savedInstanceState != null)
        {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");

            lastHtml = savedInstanceState.getString("LastBad7Html");

            // A saved track info item means a fetch was in progress; showingInfo then forces a
            // fresh playlist load below.
            trackInfoItem = (AudioItem) savedInstanceState.getParcelable("GettingTrackInfo");
            if (trackInfoItem != null)
            {
                showingInfo = true;
            }

            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");

            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);

            // Restored status text goes straight back to the title view.
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null)
            {
                Audio141166.this.setTrackTitle(statusText);
            }

            progressPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // No automatic start of track 0 follows creation.
        needsRestore = false;

        if (!Audio141166_PlaylistManager.isLoadingOrExpanding(this))
        {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio141166_track_types,
                    R.array.Audio141166_track_files);
            if (playlistExpandable)
            {
                needRefreshAction = true;
                // A maximum age of 0 is passed while track info was showing or being fetched;
                // otherwise the maximum age is one day, 60*60*24*1000 = 86,400,000 ms.
                loadPlaylist(showingTrackInfo || showingInfo ? 0 : 60 * 60 * 24 * 1000);
            }
            else
            {
                // A non-expandable playlist is built synchronously from the four resource arrays
                // with the persisted modes and is shown at once.
                playlist = new PlaylistExpander(this).setId("Audio141166/playlist_603002_540689_141166")
                    .setResources(this, R.array.Audio141166_track_files,
                            R.array.Audio141166_track_titles,
                            R.array.Audio141166_track_descriptions,
                            R.array.Audio141166_track_types)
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
            // On a fresh start, the expandable flag and the refresh action are computed here;
            // after rotation they came from saved state.
            if (savedInstanceState == null)
            {
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio141166_track_types,
                        R.array.Audio141166_track_files);
                needRefreshAction = playlistExpandable;
            }

            if (Audio141166_PlaylistManager.isExpanding(this))
            {
                showRefreshProgress();
            }
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentLayout);
        ActivityHelper.onCreate(this, layout);

        UiHelper.init(this);

        // Records the rotation at creation time.
        Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
        if (display != null)
            displayRotation = display.getRotation();

    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // The cast relies on the menu being registered only for the list view, which onCreate
        // does. Each item's id is the list position, which onContextItemSelected turns back into a
        // track index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        int trackIndex = info.position + positionOffset;
        if (playlist != null && playlist.isValidIndex(trackIndex))
        {
            AudioItem item = playlist.getItem(trackIndex);
            if (item != null)
            {
                menu.setHeaderTitle(item.getTitle());
                // Track info is offered only for an existing item. The other entries depend on
                // their switches, and the ringtone entry also needs telephony.
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            }
            else
            {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }

            if (ringtoneEnabled && hasTelephony())
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            if (notificationEnabled)
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            if (alarmEnabled)
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            if (shareEnabled)
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        // Dialog 0 comes from DialogFactory, 2 shows track info and 3 is the progress dialog shown
        // while info is fetched; other ids go to the default.
        Dialog dialog;
        switch (id)
        {
        case 0:
            dialog = DialogFactory.create(this);
            break;
        case 2:
            // The inflated view is kept so onPrepareDialog and onSaveInstanceState can reach its
            // fields and scroll offset.
            trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new TrackInfoDismissListener(this))
                .setOnCancelListener(new TrackInfoCancelListener(this)).create();
            break;
        case 3:
            ProgressDialog progDialog = new ProgressDialog(this);
            dialog = progDialog;
            progDialog.setMessage(getString(R.string.getting_track_info));
            progDialog.setIndeterminate(true);
            progDialog.setOnCancelListener(new TrackInfoTaskCancelListener(this));
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }

        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The share provider gets an intent built now, and with showShareAction off the share item
        // is removed. The refresh item is kept only when needRefreshAction is set, and a spinner
        // requested earlier is applied once the item exists.
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);

        if (showShareAction)
        {
            MenuItem item = menu.findItem(R.id.share);
            if (item != null)
            {
                ShareActionProvider provider = (ShareActionProvider) item.getActionProvider();
                if (provider != null)
                {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        }
        else
        {
            menu.removeItem(R.id.share);
        }

        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction)
        {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (progressPending)
            {
                showRefreshProgress();
            }
        }
        else
        {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy()
    {
        // Stops the ticker, cancels a running info task and drops the references to the service,
        // the pending item and the background image drawables.
        ActivityHelper.onDestroy(this);

        super.onDestroy();
        progressTicker.stop();

        if (trackInfoTask != null)
        {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        trackInfoItem = null;

        audioService = null;

        if (backgroundImage != null)
        {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id)
    {
        // Tapping a row plays it; a negative index after the offset is skipped.
        int requestedPosition = position + positionOffset;
        if (requestedPosition >= 0)
        {
            playTrack(requestedPosition);
        }
        super.onListItemClick(l, v, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Shuffle menu items apply the order but report unhandled, so MenuHelper and the default
        // handler still see them. Repeat items need a playlist to be applied and handled. The
        // result is passed on to MenuHelper, and then to super, only when it was not handled here.
        boolean handled = true;

        switch (item.getItemId())
        {
        case R.id.stop:
            {
                if (audioService != null)
                {
                    Intent intent = new Intent(audioService.getStopAction(), null,
                            this, audioService.getClass());
                    startService(intent);
                }
            }
            break;
        case R.id.refresh:
            // Scroll position and state are saved before the playlist is rebuilt.
            savePlaybackState();
            expandPlaylist();
            break;
        case R.id.share:
            startActivity(createShareIntent());
            break;
        case R.id.shuffle_mode_on:
            setShuffleMode(PlayOrder.SHUFFLE, null);
            handled = false;
            break;
        case R.id.shuffle_mode_off:
            setShuffleMode(PlayOrder.SEQUENTIAL, null);
            handled = false;
            break;
        case R.id.repeat_mode_off:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.OFF, null);
            }
            else
            {
                handled = false;
            }
            break;
        case R.id.repeat_mode_single:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ONE_TRACK, null);
            }
            else
            {
                handled = false;
            }
            break;
        case R.id.repeat_mode_all:
            if (playlist != null)
            {
                setRepeatMode(RepeatMode.ALL_TRACKS, null);
            }
            else
            {
                handled = false;
            }
            break;
        case R.id.goto_current_track:
            Toast.makeText(this, R.string.no_current_track,
                    Toast.LENGTH_LONG).show();
            break;
        default:
            handled = false;
            break;
        }

        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause()
    {
        // Each pause saves the scroll position and player state through savePlaybackState and
        // clears retainingConfig.
        ActivityHelper.onPause(this);

        super.onPause();

        savePlaybackState();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog)
    {
        super.onPrepareDialog(id, dialog);

        // In dialog 2, each of artist, album, year, stream and description shows its heading, line
        // and text only when its value is non-empty; the title falls back to track_has_no_title.
        if (id == 2)
        {
            if (showingTrackInfo && trackInfoView != null)
            {
                TextView titleText = (TextView) trackInfoView.findViewById(R.id.title_text);
                if (titleText != null)
                {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0)
                    {
                        titleText.setText(trackInfoTitle);
                    }
                    else
                    {
                        titleText.setText(getString(R.string.track_has_no_title));
                    }
                }

                View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                View artistLine = trackInfoView.findViewById(R.id.artist_line);
                TextView artistText = (TextView) trackInfoView.findViewById(R.id.artist_text);
                if (trackInfoArtist != null && trackInfoArtist.length() > 0)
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
                        artistText.setText(trackInfoArtist);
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
                if (trackInfoAlbum != null && trackInfoAlbum.length() > 0)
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
                        albumText.setText(trackInfoAlbum);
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
                if (trackInfoYear != null && trackInfoYear.length() > 0)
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
                        yearText.setText(trackInfoYear);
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
                if (trackInfoShoutcast != null && trackInfoShoutcast.length() > 0)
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
                        shoutcastText.setText(trackInfoShoutcast);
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
                if (trackInfoDescription != null && trackInfoDescription.length() > 0)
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
                        descriptionText.setText(trackInfoDescription);
                        descriptionText.setVisibility(View.VISIBLE);

                        // The scroll offset is applied in a runnable posted to the scroll view, so
                        // it runs on a later turn of the main thread.
                        ScrollView scroller = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
                        if (scroller != null)
                        {
                            scroller.post(new ScrollToTrackInfoRunnable(this, scroller));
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
            // Dialog 3 starts the fetch for trackInfoItem. Live streams use StreamInfoTask unless
            // hasNewHtml reports the URI unchanged, assets use MetadataTask on an opened file
            // descriptor, and other tracks use MetadataLoadTask on the URI.
            AudioItem item = trackInfoItem;
            if (item != null)
            {
                if (item.getTrackType().isLiveStream())
                {
                    if (hasNewHtml(item.getUri()))
                    {
                        trackInfoItem = item;
                        StreamInfoCallback callback = new StreamInfoCallback(this, item);
                        StreamInfoTask task = new StreamInfoTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[] {item.getUri()});
                    }
                    else
                    {
                        // An unchanged stream URI skips the fetch and delivers the empty result,
                        // which applyStreamMetadata shows as the title alone.
                        deliverTrackInfo(item, PlaybackResult.empty());
                    }
                }
                else
                {
                    trackInfoItem = item;
                    FileInfoCallback callback = new FileInfoCallback(this, item);
                    if (item.isAsset())
                    {
                        MetadataTask task = new MetadataTask(callback);
                        trackInfoTask = task;
                        try
                        {
                            String name = item.getUri();
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Assets are opened relative to the playlist folder, for example
                            // folder "Audio" and "a.mp3" give "Audio/a.mp3". Without a playlist
                            // the name is used alone.
                            String path = folder != null && !"".equals(folder) ? folder + "/" + name : name;
                            task.execute(new AssetFileDescriptor[] {getAssets().openFd(path)});
                        }
                        catch (IOException ioe)
                        {
                            // If the asset cannot be opened, the fetch is abandoned and
                            // TrackInfoFallbackRunnable is posted.
                            ioe.printStackTrace();

                            trackInfoTask = null;
                            trackInfoItem = null;

                            if (uiHandler != null)
                            {
                                uiHandler.post(new TrackInfoFallbackRunnable(this, item));
                            }
                        }
                    }
                    else
                    {
                        MetadataLoadTask task = new MetadataLoadTask(callback);
                        trackInfoTask = task;
                        task.execute(new String[] {item.getUri()});
                    }
                }
            }
            else if (uiHandler != null)
            {
                // With no item to fetch, MissingTrackInfoRunnable is posted instead.
                uiHandler.post(new MissingTrackInfoRunnable(this));
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu)
    {
        // Checks the submenu items that match the stored modes; an unknown repeat mode checks the
        // off item.
        MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null)
        {
            SubMenu sub = item.getSubMenu();
            if (sub != null)
            {
                MenuItem subItem = sub.findItem(getShuffleMode() == PlayOrder.SEQUENTIAL ?
                        R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (subItem != null)
                {
                    subItem.setChecked(true);
                }
            }
        }

        item = menu.findItem(R.id.repeat_mode);
        if (item != null)
        {
            SubMenu sub = item.getSubMenu();
            if (sub != null)
            {
                MenuItem subItem;
                RepeatMode repeatMode = getRepeatMode();
                int id;
                switch (repeatMode)
                {
                case OFF:
                    id = R.id.repeat_mode_off;
                    break;
                case ONE_TRACK:
                    id = R.id.repeat_mode_single;
                    break;
                case ALL_TRACKS:
                    id = R.id.repeat_mode_all;
                    break;
                default:
                    id = R.id.repeat_mode_off;
                    break;
                }
                subItem = sub.findItem(id);
                if (subItem != null)
                {
                    subItem.setChecked(true);
                }
            }
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        // Only expandable playlists reload on restart. An EXPANDED status expands again, SAVED
        // loads with a maximum age of one day, and any other status does nothing.
        if (playlistExpandable)
        {
            ActivityHelper.onRestart();

            PlaylistStatus status = Audio141166_PlaylistManager.getStatus(this);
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

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        // Kept until onResume applies it to the list.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onResume runs after onRestoreInstanceState, so the saved list state is applied here once
        // and then dropped.
        if (listState != null)
        {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }

        ActivityHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance()
    {
        // Marks a configuration change that retains state; onPause clears the flag.
        retainingConfig = true;

        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // The keys written here must match those read in onCreate and onRestoreInstanceState.
        listState = getListView().onSaveInstanceState();
        savedInstanceState.putParcelable("listState", listState);
        if (trackInfoItem != null)
        {
            savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
        }
        savedInstanceState.putString("LastBad7Html", lastHtml);
        savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog scroll offset is read from the live scroll view only while the dialog shows;
        // otherwise no offset is saved and onCreate restores 0.
        if (showingTrackInfo && trackInfoView != null)
        {
            View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null)
            {
                trackInfoScrollY = view.getScrollY();
                savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }

        savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
        savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
        savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
        savedInstanceState.putString("TrackInfoYear", trackInfoYear);
        savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

        savedInstanceState.putBoolean("StartProgressWhenActionReady", progressPending);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);

        savedInstanceState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart()
    {
        // Reads the stream type, binds the audio service once and registers the three receivers
        // that are not yet registered. The bind intent uses the START action with player type 0.
        super.onStart();

        ActivityHelper.onStart(this);

        getSupportActionBar();

        playbackType = PodcastPreferences.getStreamType(this);

        // serviceBindRequested keeps a second onStart from binding again before the connection
        // completes.
        if (!serviceConnected && !serviceBindRequested)
        {
            serviceBindRequested = true;

            Intent intent = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null,
                    this, AudioService.class);
            intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
        }

        if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio141166$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }

        if (setRingtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new Audio141166$SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null)
            {
                registerReceiver(setRingtoneReceiver, filter);
            }
        }

        if (playlistManagerReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new Audio141166$PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null)
            {
                registerReceiver(playlistManagerReceiver, filter);
            }
        }

        // The seek bar shows the current state right away instead of waiting for a broadcast.
        updateSeekBar();
    }

    @Override
    protected void onStop()
    {
        // Undoes onStart. It saves an expandable playlist unless the manager is saving or
        // expanding, cancels pendingTask, unbinds a connected service and unregisters the
        // receivers.
        super.onStop();

        if (playlistExpandable && !Audio141166_PlaylistManager.isSavingOrExpanding(this))
        {
            savePlaylist();
        }

        if (pendingTask != null)
        {
            pendingTask.cancel(true);
            pendingTask = null;
        }

        if (serviceConnected)
        {
            unbindService(audioConnection);
            serviceConnected = false;
            serviceBindRequested = false;
        }

        if (audioServiceReceiver != null)
        {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }

        if (setRingtoneReceiver != null)
        {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }

        if (playlistManagerReceiver != null)
        {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }

        // Dropping the cached views makes the next use look them up again.
        trackTitleView = null;
        seekBar = null;

        // Any refresh spinner is removed, including a pending one.
        hideRefreshProgress();
        ActivityHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint()
    {
    }

}
