/*
 * Shows a track list with play, pause, previous, next, shuffle and repeat controls, driving a
 * bound audio service through intents and mirroring its broadcasts in the views. The playlist is
 * built at once from array resources or, when those make it expandable, loaded or expanded by the
 * playlist manager service, whose result comes back through a static slot and a broadcast. onStart
 * binds the service and registers three receivers; onStop saves the playlist, unbinds, unregisters
 * and drops view references that later calls look up again. Repeat and shuffle modes are stored in
 * shared preferences and pushed to both the activity's and the service's playlists.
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
import android.content.res.AssetManager;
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

public class Audio141156 extends SherlockListActivity implements View.OnClickListener {

    static boolean sEnabled = true;

    /**
     * Shared by all instances; onCreate asks it whether the action bar shows home as up for the
     * "list" screen.
     */
    private static ActionBarHelper sActionBarHelper = new ActionBarHelper();

    /**
     * -1 means not yet resolved. onCreate resolves it once, and the share text uses it to get the
     * app title.
     */
    int themeId = -1;

    /**
     * Created and registered in onStart and unregistered and nulled in onStop, so it is non-null
     * only while the activity is started; the other two receivers follow the same pattern.
     */
    private Audio141156$PlaylistManagerReceiver playlistReceiver;

    /**
     * Refreshed from preferences on every onStart.
     */
    private StreamType playbackSource = StreamType.STREAM;

    private View trackInfoView;

    /**
     * One Toast is reused, so a new message replaces the previous text instead of queueing another
     * toast.
     */
    private Toast toast = null;

    /**
     * onStart and playTrack call bindService only while this is false; onStop unbinds and clears
     * it together with serviceBinding.
     */
    boolean serviceBound = false;
    /**
     * Set just before each bindService call; onStart skips binding while it is true, so a pending
     * connection is not bound a second time.
     */
    private boolean serviceBinding = false;

    /**
     * Set by onRetainNonConfigurationInstance and reset in onPause.
     */
    private boolean retainingConfig;

    /**
     * When true, the next updateTrackList with a playlist and a bound service may restart playback
     * from track 0, and then clears it; onCreate starts it false.
     */
    boolean needsReload;

    /**
     * Decides whether the options menu keeps the refresh item; it is set when the playlist is
     * expandable and kept across recreation in the saved state.
     */
    private boolean needRefreshAction;

    /**
     * Scroll offset of the track info dialog, captured in onSaveInstanceState while the dialog
     * shows and read back in onCreate.
     */
    int trackInfoScrollY;

    /**
     * These flags gate the context menu entries and the share action provider; the ringtone entry
     * also needs telephony hardware.
     */
    private boolean ringtoneEnabled = true;
    private boolean notificationSoundEnabled = true;
    private boolean alarmSoundEnabled = true;
    private boolean shareEnabled = true;
    private boolean shareMenuEnabled = true;
    /**
     * Computed from the track types and files arrays. It chooses the playlist manager path over a
     * synchronous build, and gates both the save in onStop and the reload in onRestart.
     */
    private boolean playlistExpandable;

    /**
     * Cancelled and dropped in onStop.
     */
    private CacheSyncTask2 metadataTask;

    /**
     * The refresh item doubles as the host for the indeterminate progress view. progressWanted
     * remembers a request made before the menu existed, so onCreateOptionsMenu can show the
     * spinner later.
     */
    private MenuItem refreshItem;
    private boolean progressWanted;

    boolean isDestroying = false;
    /**
     * Created with the activity on the main thread, so runnables posted to it from background
     * fetch tasks run on the UI thread.
     */
    private final Handler handler = new Handler();

    /**
     * List view state from onRestoreInstanceState, applied once in onResume and then cleared.
     */
    private Parcelable listState;

    /**
     * Text for the track info dialog. setTrackInfo fills it, onPrepareDialog shows each non-empty
     * part, and it survives recreation through the saved state.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;

    /**
     * The playlist this activity shows. It can be a different object from the service's playlist
     * even when both describe the same playlist, which isSamePlaylist checks.
     */
    Playlist playlist;

    AudioCacheStore cache;

    /**
     * Cleared in onDestroy; nearly every use checks it for null first, since it stays null until
     * the service is connected.
     */
    AudioService audioService;
    private Audio141156$AudioServiceReceiver audioServiceReceiver;

    boolean serviceReady;

    private ImageButton playButton;
    private ImageButton pauseButton;

    /**
     * Looked up lazily by several methods, replaced on every updatePlaybackUi call and cleared in
     * onStop.
     */
    SeekBar seekBar;

    /**
     * The service receiver sets this view visible again whenever it stops the blink timer.
     */
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;

    private ImageView backgroundImage;

    /**
     * Last text given to setTrackTitle, kept even when the view is missing. It is saved with the
     * instance state and compared against the no-track text by the service receiver.
     */
    String statusText;

    private Audio141156$SetRingtoneReceiver ringtoneReceiver;
    /**
     * When null, the context menu's download and delete actions are sent to AudioCacheService as
     * intents instead of direct calls.
     */
    AudioCacheService audioCacheService;

    /**
     * Added to list-view positions to turn them into playlist indices when handling list clicks
     * and context menus.
     */
    private int contextIndexOffset;

    /** The display rotation we were launched in. */
    private int displayRotation = -1;

    /**
     * True while the track info dialog is meant to be showing. It is saved and restored, and it
     * makes onCreate request the saved playlist with a zero age limit.
     */
    boolean showingTrackInfo;
    /**
     * Item whose metadata the GET_TRACK_METADATA dialog fetches. It is set before showDialog,
     * saved as a parcelable, and cleared when results arrive or the asset can't be opened.
     */
    AudioItem trackBeingFetched;
    /**
     * Running metadata task, cancelled in onDestroy.
     */
    TrackInfoTask fetchTask;
    /**
     * Volatile, so a value written on another thread is seen by the UI thread. A live stream whose
     * URI equals this value gets empty metadata instead of a new fetch.
     */
    volatile String lastBad7Html;

    private ServiceConnection audioConnection = new AudioServiceConnection2(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection5(this);

    /**
     * Dialog ids for showDialog; id 0 is built by DialogFactory.
     */
    private static final int TRACK_INFO_DIALOG = 2;
    private static final int GET_TRACK_METADATA_DIALOG = 3;

    /**
     * Drives the blink of the current-time label. The receivers start it when playback is paused
     * and stop it on play, prepare and stop, and onDestroy stops it.
     */
    ControlsTimer progressTimer = new ControlsTimer(new BlinkRunnable4(this));

    /**
     * Posted on the seek bar one second after each updatePlaybackUi call made while the service is
     * playing.
     */
    Runnable progressUpdater = new ProgressUpdater2(this);

    /**
     * Builds the "listening to" text for an item: its title, then whichever of artist, album and
     * year are non-empty in parentheses, then the URI when it is shareable. With no title the URI
     * alone is used. A null item or a missing URI gives an empty label, which is still formatted
     * into the listening_to string.
     */
    private String buildTrackLabel(final AudioItem item) {
        String label = "";
        if (item != null) {
            label = item.getTitle();
            if (label != null && label.length() > 0) {
                boolean includeArtist = false;
                boolean includeAlbum = false;
                boolean includeYear = false;
                final String artist = item.getArtist();
                final String album = item.getAlbum();
                final String year = item.getYear();
                if (artist != null && artist.length() > 0) {
                    includeArtist = true;
                }
                if (album != null && album.length() > 0) {
                    includeAlbum = true;
                }
                if (year != null && year.length() > 0) {
                    includeYear = true;
                }
                // Example: title "Song", no artist, album "Hits" and year "1999" give "Song (Hits,
                // 1999)"; with only a year the result is "Song (1999)".
                if (includeArtist || includeAlbum || includeYear) {
                    label += " (";
                    if (includeArtist) {
                        label += artist;
                        if (includeAlbum) {
                            label += ", " + album;
                        }
                        if (includeYear) {
                            label += ", " + year;
                        }
                    } else if (includeAlbum) {
                        label += album;
                        if (includeYear) {
                            label += ", " + year;
                        }
                    } else if (includeYear) {
                        label += year;
                    }
                    label += ")";
                }
                // A space separates the URI from the title part.
                if (item.hasShareableUri()) {
                    if (label.length() > 0) {
                        label += " ";
                    }
                    label += item.getUri();
                }
            } else {
                label = item.getUri();
                if (label == null || label.length() == 0) {
                    label = "";
                }
            }
        }
        return getString(R.string.listening_to, label);
    }

    /**
     * Checks, in order, that external storage is mounted, a playlist exists, the position is
     * valid, the item is not a live stream and, for TYPE_RINGTONE, that the device has a phone;
     * the first failing check shows a toast. Otherwise SetRingtoneService receives the item, the
     * playlist folder and the type, and reports back through broadcasts that SetRingtoneReceiver
     * listens for. getRingtoneTypeName throws for any type other than the three RingtoneManager
     * constants, so only those may be passed.
     */
    private void setAsRingtone(int position, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            if (playlist != null) {
                AudioItem item = null;
                if (playlist.isValidIndex(position)) {
                    item = playlist.getItem(position);
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        // unable to set streams as ringtones
                        final String msg = getString(R.string.unable_to_set_live_stream,
                                getRingtoneTypeName(type));
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                    } else if (!hasPhone() && type == RingtoneManager.TYPE_RINGTONE) {
                        Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi,
                                Toast.LENGTH_LONG).show();
                    } else {
                        final Intent svc = new Intent(this, SetRingtoneService.class);
                        svc.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM", (Parcelable)item);
                        svc.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                        svc.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", type);
                        startService(svc);
                    }
                } else {
                    Toast.makeText(this, R.string.error_could_not_get_selected_item,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            // external storage not mounted
            final String msg = getString(R.string.unable_to_set_no_external_storage,
                    getRingtoneTypeName(type));
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the playlist manager to load the saved playlist.
     *
     * @param maxAgeMillis the maximum age in milliseconds of the saved playlist
     */
    private void loadPlaylist(final long maxAgeMillis) {
        // The manager answers with PLAYLIST_LOADED or PLAYLIST_NOT_LOADED, which the playlist
        // receiver handles; the file name is the same one savePlaylist and expandPlaylist use.
        final Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.LOAD", null,
                this, Audio141156_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141156_playlist.json");
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        startService(intent);
    }

    /**
     * Shows the current playlist in the list view and restores the saved scroll position.
     *
     * @param listView the list view containing the list of tracks.
     */
    void updateTrackList(final ListView listView) {
        if (listView != null) {
            // The first call creates the adapter; later calls hand the current playlist to the
            // existing adapter, so the list view keeps it.
            if (getListAdapter() == null) {
                setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio141156));
            } else {
                final PlaylistAdapter adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Restores the row index and pixel offset that savePlaybackState wrote to the
            // activity's own preferences; both default to 0, the top of the list.
            final SharedPreferences prefs = getPreferences(0);
            if (prefs != null) {
                final int listIndex = prefs.getInt("listIndex", 0);
                final int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (needsReload && playlist != null && audioService != null) {
                final boolean samePlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                // Playback restarts from track 0 only if the service is stopped, or if it is paused
                // on a different playlist. A paused service on the same playlist keeps its
                // position.
                if (audioService.isStopped() || (audioService.isPaused() && !samePlaylist)) {
                    playTrack(0);
                }
                // Cleared after the check, so the restart is attempted at most once per request.
                needsReload = false;
            }
        }
    }

    /**
     * Fills the track info fields from the item and the metadata fetched for it, if any.
     */
    void setTrackInfo(final AudioItem item, final PlaybackResult metadata) {
        // Compared by reference with the empty() instance, so only a real result adds listener
        // details. Example: a song title "News" makes the title the item's title, two line
        // separators and "News"; a non-zero status selects the online text.
        if (metadata != null && metadata != PlaybackResult.empty()) {
            final String newline = System.getProperty("line.separator");
            if (metadata.getSongTitle().length() > 0) {
                trackInfoTitle = item.getTitle() + newline + newline + metadata.getSongTitle();
            } else {
                trackInfoTitle = item.getTitle();
            }
            trackInfoShoutcast = new StringBuilder()
                    .append(metadata.getStatus() != 0
                            ? getString(R.string.metadata_status_online)
                            : getString(R.string.metadata_status_offline))
                    .append(newline)
                    .append(getString(R.string.metadata_current_listeners,
                            metadata.getCurrentListeners(), metadata.getUniqueListeners()))
                    .append(newline)
                    .append(getString(R.string.metadata_peak_listeners, metadata.getPeakListeners()))
                    .append(newline)
                    .append(getString(R.string.metadata_max_listeners, metadata.getMaxListeners()))
                    .append(newline)
                    .append(getString(R.string.metadata_bitrate, metadata.getBitrate()))
                    .toString();
        } else {
            // item must be non-null on every path, since its title and description are always
            // read.
            trackInfoTitle = item.getTitle();
            trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared, so the dialog hides those sections.
        trackInfoArtist = "";
        trackInfoAlbum = "";
        trackInfoYear = "";
        trackInfoDescription = item.getDescription();
    }

    /**
     * Posts the fetched metadata for a track to the UI thread.
     *
     * @param item the track the metadata belongs to
     */
    void showTrackMetadata(final AudioItem item, final PlaybackResult result) {
        // Clears the fetch state and posts the result through the handler, whose looper is the
        // main thread's, so the dialog work runs there whichever thread calls this.
        fetchTask = null;
        trackBeingFetched = null;
        if (handler != null) {
            handler.post(new PlayTrackRunnable3(this, item, result));
        }
    }

    /**
     * Only SHUFFLE shows the on icon; SEQUENTIAL and any other order show the off icon.
     */
    void updateShuffleIndicator(final PlayOrder mode) {
        final ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (mode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                case SHUFFLE:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                default:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_shuffle_off));
            }
        }
    }

    /**
     * Applies the order to the activity's playlist and to the service's playlist, shuffling when
     * SHUFFLE is chosen. It then updates the indicator, stores the mode name under PLAYLIST_MODE
     * and shows msg only when it is non-empty; menu selections pass null.
     */
    private void setShuffleMode(final PlayOrder mode, final String msg) {
        if (playlist != null) {
            playlist.setPlayOrder(mode);
            if (mode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        final Playlist pl = audioService != null ? audioService.getPlaylist() : null;
        if (pl != null) {
            pl.setPlayOrder(mode);
            // The service's playlist is shuffled only if it is not equal to the activity's
            // playlist, which was just shuffled above, so a playlist equal to it is not shuffled a
            // second time.
            if (mode == PlayOrder.SHUFFLE && (playlist != null ? !pl.equals(playlist) : true)) {
                // shuffle mode enabled, shuffle the playlist
                pl.shuffle();
            }
        }
        updateShuffleIndicator(mode);
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putString("PLAYLIST_MODE", mode.name());
                // getShuffleMode reads this key back, so the stored value decides what the toggle
                // in onClick switches to next.
                ed.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    void updateRepeatIndicator(final RepeatMode mode) {
        final ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            switch (mode) {
                case OFF:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                case ONE_TRACK:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                case ALL_TRACKS:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                default:
                    indicator.setImageDrawable(getResources().
                            getDrawable(R.drawable.ic_indicator_repeat_off));
            }
        }
    }

    /**
     * Pushes the mode to the service and to the activity's playlist, updates the indicator and
     * stores the mode name under REPEAT_MODE, which getRepeatMode reads back.
     */
    private void setRepeatMode(final RepeatMode mode, final String msg) {
        if (audioService != null) {
            audioService.setRepeatMode(mode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(mode);
        }
        updateRepeatIndicator(mode);
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putString("REPEAT_MODE", mode.name());
                ed.commit();
            }
        }
        if (msg != null && msg.length() > 0) {
            showToast(msg);
        }
    }

    /**
     * When both buttons are found, exactly one is visible: pause only when playing is true and the
     * service is playing this activity's playlist, play otherwise.
     */
    void updatePlayPauseButtons(final boolean playing) {
        // update the interface based on the playback state
        final boolean playingPlaylist = playing && isPlayingPlaylist();
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playingPlaylist) {
                playButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.VISIBLE);
            }
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playingPlaylist) {
                pauseButton.setVisibility(View.VISIBLE);
            } else {
                pauseButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True only with a bound cache service, a non-empty URI and an existing file at the path the
     * cache service gives for that URI.
     */
    boolean isCached(final String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * False for a null URI or for one equal to lastBad7Html; while lastBad7Html is null, every
     * non-null URI counts as new.
     */
    boolean isNewLastBad7Html(final String uri) {
        return uri != null && !uri.equals(lastBad7Html);
    }

    /**
     * Marks position as current, pushes the playlist to the service with auto-advance off and
     * sends a play intent carrying the index. The list adapter must be set, because the item is
     * read from it. trackTitleView is dropped so the next updatePlaybackUi sets the title from the
     * service's now-playing text. If the service isn't bound yet, it binds with the same intent;
     * otherwise the UI is refreshed at once. Without a service only the index changes.
     */
    void playTrack(final int position) {
        if (playlist != null) {
            playlist.setCurrentIndex(position);
        }
        final AudioItem item = (AudioItem)getListAdapter().getItem(position);
        if (item != null) {
            if (audioService != null) {
                audioService.setPlaylist(playlist);
                audioService.applyPlaylist();
                audioService.setAutoAdvance(false);
                // pass a play event to the audio service
                final Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
                        audioService.getClass());
                playIntent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", position);
                startService(playIntent);
                trackTitleView = null;
                // manually bind, if needed
                if (!serviceBound) {
                    serviceBinding = true;
                    bindService(playIntent, audioConnection, BIND_AUTO_CREATE);
                } else {
                    updatePlaybackUi();
                }
            }
        }
    }

    /**
     * Hands the playlist to the audio service, keeping the service's current track and state
     * when it is playing the same playlist.
     */
    void syncServicePlaylist(final Playlist newPlaylist) {
        if (audioService != null && newPlaylist != null) {
            final Playlist servicePlaylist = audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // When the service's playlist equals the activity's playlist field, index matching
                // is skipped and only the player state is copied. Otherwise, unless the service's
                // playlist is the same playlist as newPlaylist, the method returns without handing
                // anything to the service.
                if (!servicePlaylist.equals(playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // Example: if index 3 of the service's playlist holds the item the service is
                    // playing, 3 is set on the new playlist. If it holds another item and the
                    // playing item sits at 5 in the new playlist, found first as an item and then
                    // by URI, 5 is used; -1 means it was not found.
                    int trackIndex = servicePlaylist.getCurrentIndex();
                    if (trackIndex == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(trackIndex),
                            audioService.getCurrentItem())) {
                        final AudioItem item = audioService.getCurrentItem();
                        if (item != null) {
                            trackIndex = newPlaylist.indexOf(item);
                            if (trackIndex == -1) {
                                trackIndex = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            trackIndex = -1;
                        }
                    }
                    // An index outside the new playlist leaves that playlist's current index
                    // unchanged.
                    if (newPlaylist.isValidIndex(trackIndex)) {
                        newPlaylist.setCurrentIndex(trackIndex);
                    }
                }
                newPlaylist.setPlayerState(audioService.getPlayerState());
            }
            // Also reached when the service has no playlist, in which case the new playlist is
            // handed over as it is.
            audioService.setPlaylist(newPlaylist);
            audioService.applyPlaylist();
        }
    }

    private void showToast(final String msg) {
        if (msg != null && msg.length() > 0) {
            // The Toast is created once with empty text and reused afterwards.
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(msg);
                toast.show();
            }
        }
    }

    /**
     * Maps the three RingtoneManager types to display names; any other value throws
     * IllegalArgumentException.
     */
    private String getRingtoneTypeName(final int type) {
        String name = null;
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                name = getString(R.string.ringtone);
                break;
            case RingtoneManager.TYPE_NOTIFICATION:
                name = getString(R.string.notification_sound);
                break;
            case RingtoneManager.TYPE_ALARM:
                name = getString(R.string.alarm_sound);
                break;
            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
        return name;
    }

    /**
     * Looks the view up on first use and does nothing when the layout has no such view.
     */
    private void setTotalTime(final String text) {
        if (timeTotalView == null) {
            timeTotalView = (TextView)findViewById(R.id.time_total);
        }
        if (timeTotalView != null) {
            timeTotalView.setText(text);
        }
    }

    final void setCurrentTime(final String text) {
        if (timeCurrentView == null) {
            timeCurrentView = (TextView)findViewById(R.id.time_current);
        }
        if (timeCurrentView != null) {
            timeCurrentView.setText(text);
        }
    }

    /**
     * Builds a playlist from the id, load mode, stored modes and owner class, places it in the
     * manager's static slot and asks the manager to expand it from the track arrays and save the
     * result to the same JSON file. The spinner stays until the playlist receiver handles
     * PLAYLIST_EXPANDED or an ERROR_EXPANDING status. If the builder returns null, a toast is
     * shown and the list is refreshed with the existing playlist.
     */
    final void expandPlaylist() {
        // expand playlist
        final Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.EXPAND", null,
                getApplicationContext(), Audio141156_PlaylistManager.class);
        final Playlist newPlaylist = new PlaylistExpander(this)
                .setId("Audio141156/playlist_603002_540689_141156")
                .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                .setPlayOrder(getShuffleMode())
                .setRepeatMode(getRepeatMode())
                .setOwnerClassName(getClass().getName())
                .build();
        if (newPlaylist != null) {
            // The playlist receiver reads the expanded result back from this same slot.
            Audio141156_PlaylistManager.setCurrentPlaylist(newPlaylist);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
                    R.array.Audio141156_track_files);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
                    R.array.Audio141156_track_titles);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                    R.array.Audio141156_track_descriptions);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                    R.array.Audio141156_track_types);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
                    "Audio141156_playlist.json");
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(intent);
            showProgress();
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            updateTrackList(getListView());
        }
    }

    /**
     * statusText is updated first, so it is kept even when the view is missing. The view is looked
     * up lazily because playTrack and onStop drop it.
     */
    final void setTrackTitle(final String text) {
        statusText = text;
        if (trackTitleView == null) {
            trackTitleView = (TextView)findViewById(R.id.track_title);
        }
        if (trackTitleView != null) {
            trackTitleView.setText(text);
        }
    }

    /**
     * Reads REPEAT_MODE, defaulting to OFF when the key is absent; valueOf throws for a stored
     * name that isn't a RepeatMode constant. The fallbacks to the playlist, the service and OFF
     * apply only when the preferences object is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode mode = null;
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getRepeatMode();
            } else if (audioService != null) {
                mode = audioService.getRepeatMode();
            } else {
                mode = RepeatMode.OFF;
            }
        }
        return mode;
    }

    /**
     * Same lookup as getRepeatMode, for PLAYLIST_MODE with SEQUENTIAL as the default.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder mode = null;
        final SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            mode = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (mode == null) {
            if (playlist != null) {
                mode = playlist.getPlayOrder();
            } else if (audioService != null) {
                mode = audioService.getPlayOrder();
            } else {
                mode = PlayOrder.SEQUENTIAL;
            }
        }
        return mode;
    }

    /**
     * Stores the first visible row and its top pixel offset, which updateTrackList passes to
     * setSelectionFromTop; a top of -20 means that row is scrolled 20 pixels above the list's
     * edge. The player state and current index are added when a playlist exists.
     */
    private void savePlaybackState() {
        // save current list position
        final int listIndex = getListView().getFirstVisiblePosition();
        final View lastView = getListView().getChildAt(0);
        final int listTop = lastView != null ? lastView.getTop() : 0;
        final SharedPreferences prefs = getPreferences(0);
        if (prefs != null) {
            final SharedPreferences.Editor ed = prefs.edit();
            if (ed != null) {
                ed.putInt("listIndex", listIndex);
                ed.putInt("listTop", listTop);
                if (playlist != null) {
                    ed.putString("playerState", playlist.getPlayerState().name());
                    ed.putInt("currentTrack", playlist.getCurrentIndex());
                }
                ed.commit();
            }
        }
    }

    /**
     * True only when a service is bound and it holds the same playlist as this activity, judged by
     * isSamePlaylist rather than by identity.
     */
    final boolean isPlayingPlaylist() {
        return audioService != null && playlist != null &&
                playlist.isSamePlaylist(audioService.getPlaylist());
    }

    /**
     * A missing TelephonyManager counts as having a phone; only PHONE_TYPE_NONE reports none.
     */
    private boolean hasPhone() {
        final TelephonyManager teleMgr = (TelephonyManager)getSystemService(TELEPHONY_SERVICE);
        return teleMgr == null || teleMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    /**
     * Prefers the service's loaded track, using its now-playing text unless that is the no-track
     * text and appending a shareable URI. Otherwise it labels the playlist's current item with
     * buildTrackLabel. If the text is still empty, the app title is shared in the listening_to
     * string.
     */
    private Intent createShareIntent() {
        String shareText = "";
        // if the audio service has a track, use it as the base.
        // otherwise use the list's current track
        if (audioService != null && audioService.isTrackLoaded()) {
            // active track, use it as the string to fill in
            final String currentText = audioService.getNowPlayingText();
            if (currentText != null && currentText.length() > 0 &&
                    !currentText.equals(getString(R.string.no_track))) {
                shareText = getString(R.string.listening_to, currentText);
            }
            final AudioItem item = audioService.getCurrentItem();
            if (item != null && item.hasShareableUri()) {
                // URL, if any
                if (shareText.length() > 0) {
                    shareText += " ";
                }
                shareText += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            final AudioItem item = playlist.getCurrentItem();
            shareText = buildTrackLabel(item);
        }
        if (shareText.length() == 0) {
            // no track
            shareText = getString(R.string.listening_to, MenuHelper.getAppTitle(this, themeId));
        }
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        return intent;
    }

    /**
     * Without the refresh item yet, the request is remembered and onCreateOptionsMenu shows the
     * spinner once the item exists.
     */
    private void showProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            progressWanted = false;
        } else {
            // bring up the progress later, when the menu item becomes available
            progressWanted = true;
        }
    }

    /**
     * The pending request is cleared too, so a spinner requested earlier is not shown after
     * hiding.
     */
    final void hideProgress() {
        if (refreshItem != null) {
            refreshItem.setActionView(null);
        }
        progressWanted = false;
    }

    /**
     * Looks the seek bar up again on each call and enables it only while the service plays this
     * activity's playlist. Then, with a loaded track, the maximum becomes the duration and the
     * progress, current time and total time are set; -1 from the service is shown as 0:00.
     */
    final void updatePlaybackUi() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isTrackLoaded()) {
                    seekBar.setMax(audioService.getDuration());
                    if (trackTitleView == null) {
                        setTrackTitle(audioService.getNowPlayingText());
                    }
                    final int position = audioService.getCurrentPosition();
                    if (position != -1) {
                        seekBar.setProgress(position);
                        setCurrentTime(TimeFormat.format(position));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTime("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTime(TimeFormat.format(duration));
                    } else {
                        setTotalTime("0:00");
                    }
                    // While playing, any pending updater is removed before a new one is posted one
                    // second later, so repeated calls keep a single scheduled update.
                    if (audioService.isPlaying()) {
                        // update the progress bar to keep in sync with the playback
                        seekBar.removeCallbacks(progressUpdater);
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is set on every call.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener3(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Puts the activity's playlist in the manager's static slot before starting the save, since
     * the intent carries only the file name.
     */
    final void savePlaylist() {
        final Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.SAVE", null,
                this, Audio141156_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141156_playlist.json");
        Audio141156_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // ActivityHelper runs before the default handling, which finishes the activity.
        ActivityHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            final int id = v.getId();
            // Play pushes the playlist to the service and starts at the playlist's current index,
            // or at 0 without a playlist; pause and stop only send the matching action.
            if (id == R.id.play) {
                if (audioService != null) {
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();
                    // pass a play event to the audio service
                    final Intent playIntent = new Intent(audioService.getPlayAction(), null, this,
                            audioService.getClass());
                    playIntent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
                            playlist != null ? playlist.getCurrentIndex() : 0);
                    playIntent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    startService(playIntent);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(new Intent(audioService.getPauseAction(), null, this,
                            audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // While the service plays this playlist, previous and next go through the service;
                // otherwise the playlist's own index moves and the list is redrawn to show the new
                // current row.
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getPreviousAction(), null, this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.movePrevious();
                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingPlaylist()) {
                    startService(new Intent(audioService.getNextAction(), null, this,
                            audioService.getClass()));
                } else if (playlist != null) {
                    playlist.moveNext(AdvanceMode.MANUAL);
                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles between SEQUENTIAL and SHUFFLE; repeat cycles OFF, ONE_TRACK,
                // ALL_TRACKS and back to OFF, each with a toast.
                final PlayOrder mode = getShuffleMode();
                if (mode == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
                } else {
                    setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                final RepeatMode mode = getRepeatMode();
                switch (mode) {
                    case OFF:
                        setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
                        break;
                    case ONE_TRACK:
                        setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
                        break;
                    case ALL_TRACKS:
                        setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public boolean onContextItemSelected(final android.view.MenuItem item)
    {
        // The item id carries the list position given in onCreateContextMenu, and the group id
        // selects the action. An id of -1 and any unknown group go to the default handling.
        final int index = item.getItemId();
        boolean handled;
        if (index != -1) {
            // Example: with an offset of 2, the row at list position 3 acts on playlist index 5.
            final int pos = contextIndexOffset + index;
            switch (item.getGroupId()) {
                // Groups 1 to 3 set the item as the ringtone, notification sound or alarm sound
                // when that flag is on; group 4 shares the item's label.
                case (1):
                    if (ringtoneEnabled) {
                        setAsRingtone(pos, RingtoneManager.TYPE_RINGTONE);
                    }
                    handled = true;
                    break;
                case (2):
                    if (notificationSoundEnabled) {
                        setAsRingtone(pos, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    handled = true;
                    break;
                case (3):
                    if (alarmSoundEnabled) {
                        setAsRingtone(pos, RingtoneManager.TYPE_ALARM);
                    }
                    handled = true;
                    break;
                case (4):
                    if (shareEnabled) {
                        Intent shareListItemIntent = null;
                        // share this item
                        if (playlist != null) {
                            final AudioItem selected = playlist.getItem(pos);
                            if (selected != null) {
                                String shareText = buildTrackLabel(selected);
                                if (shareText.length() == 0) {
                                    // no track
                                    shareText = getString(R.string.listening_to,
                                            MenuHelper.getAppTitle(this, themeId));
                                }
                                shareListItemIntent = new Intent(Intent.ACTION_SEND);
                                shareListItemIntent.setType("text/plain");
                                shareListItemIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item,
                                        Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareListItemIntent != null) {
                            startActivity(shareListItemIntent);
                        }
                    }
                    handled = true;
                    break;
                // Group 6 stores the item and opens the progress dialog; onPrepareDialog then
                // starts the fetch.
                case (6):
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(pos);
                        if (selected != null) {
                            selected.getTrackType().isLiveStream();
                            trackBeingFetched = selected;
                            showDialog(GET_TRACK_METADATA_DIALOG);
                        }
                    }
                    handled = true;
                    break;
                // Groups 11 and 12 download a cacheable item that is not a live stream, with
                // autoplay on and off; without a bound cache service the request goes to
                // AudioCacheService as an intent.
                case (11):
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(pos);
                        if (selected != null && selected.isCacheable() && !selected.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(selected.getUri(), false, true);
                            } else {
                                final Intent downloadIntent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", selected.getUri());
                                downloadIntent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", true);
                                startService(downloadIntent);
                            }
                        }
                    }
                    handled = true;
                    break;
                case (12):
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(pos);
                        if (selected != null && selected.isCacheable() && !selected.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(selected.getUri(), false, false);
                            } else {
                                final Intent downloadIntent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
                                downloadIntent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", selected.getUri());
                                downloadIntent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
                                startService(downloadIntent);
                            }
                        }
                    }
                    handled = true;
                    break;
                // Group 13 cancels a download, only through a bound cache service.
                case (13):
                    if (playlist != null && audioCacheService != null) {
                        final AudioItem selected = playlist.getItem(pos);
                        if (selected != null) {
                            audioCacheService.cancelDownload(selected.getUri());
                        }
                    }
                    handled = true;
                    break;
                // Groups 14 and 15 both play the track.
                case (14):
                    playTrack(pos);
                    handled = true;
                    break;
                case (15):
                    playTrack(pos);
                    handled = true;
                    break;
                // Groups 16 and 17 pause or stop only when the item is the current track of the
                // playlist the service is playing; the playlist is reapplied and auto-advance
                // turned off first.
                case (16):
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(pos)) {
                            audioService.applyPlaylist();
                            audioService.setAutoAdvance(false);
                            final Intent stopIntent = new Intent(audioService.getPauseAction(), null, this,
                                    audioService.getClass());
                            startService(stopIntent);
                        }
                    }
                    handled = true;
                    break;
                case (17):
                    if (audioService != null && playlist != null) {
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(pos)) {
                            audioService.applyPlaylist();
                            audioService.setAutoAdvance(false);
                            startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
                        }
                    }
                    handled = true;
                    break;
                // Group 18 rewinds the current playing track to 0 and also clears its cached
                // position, or, for another track, only clears the cached position. The list is
                // redrawn when something was reset.
                case (18):
                    if (audioService != null && playlist != null) {
                        boolean positionReset = false;
                        if (playlist.isSamePlaylist(audioService.getPlaylist()) &&
                                playlist.isCurrentIndex(pos)) {
                            // seek to beginning of the current track
                            audioService.applyPlaylist();
                            audioService.setAutoAdvance(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                final String uri = playlist.getItemUri(pos);
                                audioCacheService.setPosition(uri, 0);
                            }
                            positionReset = true;
                        } else if (audioCacheService != null) {
                            final String uri = playlist.getItemUri(pos);
                            audioCacheService.setPosition(uri, 0);
                            positionReset = true;
                        }
                        if (positionReset) {
                            final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    handled = true;
                    break;
                // Group 19 deletes the item's cached file, directly or through an intent when the
                // cache service isn't bound.
                case (19):
                    if (playlist != null) {
                        final AudioItem selected = playlist.getItem(pos);
                        if (selected != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(selected.getUri());
                            } else {
                                final Intent deleteIntent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
                                deleteIntent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", selected.getUri());
                                startService(deleteIntent);
                            }
                        }
                    }
                    handled = true;
                    break;
                default:
                    handled = super.onContextItemSelected(item);
            }
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Lays out the screen and wires the controls, restores saved state, then starts getting
        // the playlist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        // Shows the MusicController
        final ViewStub vs = (ViewStub)findViewById(R.id.music_controls);
        if (vs != null) {
            // The music controls are inflated from the stub; if inflation yields nothing, the stub
            // is hidden.
            vs.setLayoutResource(R.layout.music_controls);
            vs.setInflatedId(-1);
            final View controls = vs.inflate();
            if (controls == null) {
                vs.setVisibility(View.GONE);
            } else {
                final TextView trackTitleView = (TextView)controls.findViewById(R.id.track_title);
                if (trackTitleView != null) {
                    try {
                        // ColorParser.parse throws IllegalArgumentException for a bad string, in
                        // which case the default text colour stays.
                        final int textColor = ColorParser.parse("#bebebe");
                        trackTitleView.setTextColor(textColor);
                    } catch (IllegalArgumentException e) {
                        // cannot set color, ignore it
                    }
                }
            }
        }
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }
        final ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }
        final ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }
        final View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        final View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }
        if (themeId == -1) {
            themeId = MenuHelper.getThemeId(this);
        }
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.configureActionBar(actionBar, sActionBarHelper.shouldUseHomeAsUp(this, "list"));
        }
        final ListView listView = getListView();
        // register the list view for its context menu
        registerForContextMenu(listView);
        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.load(backgroundImage, getResources(), R.drawable.audio141156_background_image);
        }
        final View overlay = findViewById(R.id.background_frosting);
        if (overlay !=  null) {
            // dark grey at about 50% alpha
            final int ARGB_DARK_GREY_50 = 0x7F333333;
            overlay.setBackgroundColor(ARGB_DARK_GREY_50);
        }
        boolean gettingTrackInfo = false;
        // Restores the dialog, fetch, title and menu state that onSaveInstanceState wrote, using
        // the same keys.
        if (savedInstanceState != null) {
            // restore whether the activity was showing the track info dialog
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastBad7Html = savedInstanceState.getString("LastBad7Html");
            // fetching metadata for urls?
            trackBeingFetched = savedInstanceState.getParcelable("GettingTrackInfo");
            // Both a pending fetch and a showing dialog count as getting track info, which changes
            // the age limit below.
            gettingTrackInfo = trackBeingFetched != null || showingTrackInfo;
            // track info
            trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
            trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
            trackInfoYear = savedInstanceState.getString("TrackInfoYear");
            trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
            // track info scroll position
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            // reapply status text, if set
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTrackTitle(statusText);
            }
            // progress action view
            progressWanted = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Starts false on every creation. When the manager is not already working, an expandable
        // playlist is requested asynchronously; otherwise the playlist is built at once from the
        // four track arrays and shown.
        needsReload = false;
        // load the list of all urls and display it
        if (!Audio141156_PlaylistManager.isLoading(this)) {
            playlistExpandable = Playlist.isExpandable(this, R.array.Audio141156_track_types,
                    R.array.Audio141156_track_files);
            if (playlistExpandable) {
                // load the saved playlist
                needRefreshAction = true;
                // 24*60*60*1000 is 86,400,000 ms, one day; 0 is passed instead while track info is
                // involved.
                final long maxAge = showingTrackInfo || gettingTrackInfo ?
                        0 : 24*60*60*1000L; // one day in milliseconds
                loadPlaylist(maxAge);
            } else {
                // load playlist synchronously
                playlist = new PlaylistExpander(this)
                        .setId("Audio141156/playlist_603002_540689_141156")
                        .setResources(this, R.array.Audio141156_track_files,
                                R.array.Audio141156_track_titles, R.array.Audio141156_track_descriptions, R.array.Audio141156_track_types)
                        .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                        .setPlayOrder(getShuffleMode())
                        .setRepeatMode(getRepeatMode())
                        .setOwnerClassName(getClass().getName())
                        .build();
                // reload the list
                updateTrackList(listView);
            }
        } else {
            // hook up the playlist manager
            if (savedInstanceState == null) {
                // With the manager already busy, the expandable flag is recomputed only on a fresh
                // start, since otherwise the bundle already restored it; the spinner shows if an
                // expansion is running.
                playlistExpandable = Playlist.isExpandable(this, R.array.Audio141156_track_types,
                        R.array.Audio141156_track_files);
                needRefreshAction = playlistExpandable;
            }
            if (Audio141156_PlaylistManager.isExpanding(this)) {
                showProgress();
            }
        }
        // Volume keys control *music* volume
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHelper.onCreate(this, (LinearLayout)findViewById(R.id.contentLayout));
        UiHelper.init(this);
        // cache the initial rotation
        final WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        if (display != null) {
            // The rotation is stored only when a default display is available.
            displayRotation = display.getRotation();
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v, final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        final AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Menu items are added with the bare list position as their id; onContextItemSelected adds
        // the offset again.
        final int pos = info.position + contextIndexOffset;
        if (playlist != null && playlist.isValidIndex(pos)) {
            final AudioItem item = playlist.getItem(pos);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            // The ringtone entry also needs telephony hardware; the track info entry appears only
            // when the item exists.
            if (ringtoneEnabled && hasPhone()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationSoundEnabled) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmSoundEnabled) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareEnabled) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog;
        // Each dialog is built once; onPrepareDialog fills it in before every showing.
        switch (id) {
            case (0):
                dialog = DialogFactory.create(this);
                break;
            case (TRACK_INFO_DIALOG):
                final LayoutInflater inflater = LayoutInflater.from(this);
                // trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its
                // text fields and scroll view.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this).
                        setTitle(R.string.track_info_dialog_title).
                        setView(trackInfoView).
                        setPositiveButton(android.R.string.ok, new DialogClickListenerB(this)).
                        setOnCancelListener(new DialogCancelListenerB(this)).create();
                break;
            case (GET_TRACK_METADATA_DIALOG):
                final ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new TaskCancelListenerB(this));
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater menuInflater = getSupportMenuInflater();
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        // The share provider receives an intent built from the playback state at menu creation
        // time.
        if (shareMenuEnabled) {
            final MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                final ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        // refreshItem is kept only when the refresh action is wanted, and a spinner requested
        // earlier is shown now that the item exists.
        if (needRefreshAction) {
            refreshItem = menu.findItem(R.id.refresh);
            if (progressWanted) {
                // show the progress action view
                showProgress();
            }
        } else {
            refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        // Stops the blink timer, cancels any metadata fetch, drops the service reference and
        // releases the background image drawables; unbinding and receiver removal are done in
        // onStop.
        ActivityHelper.onDestroy(this);
        super.onDestroy();
        progressTimer.stop();
        final AudioService service = audioService;

        if (fetchTask != null) {
            fetchTask.cancel(true);
            fetchTask = null;
        }
        trackBeingFetched = null;

        audioService = null;

        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(final ListView listView, final View view, final int position,
                                   final long id) {
        final int pos = contextIndexOffset + position;
        // A negative playlist index is ignored, but the default handling still runs.
        if (pos >= 0) {
            playTrack(pos);
        }
        super.onListItemClick(listView, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        // Shuffle items leave handled false, so the call still reaches MenuHelper and the
        // superclass after the mode changes; repeat items count as handled only when a playlist
        // exists.
        switch (item.getItemId()) {
            case R.id.stop: {
                if (audioService != null) {
                    final Intent stopIntent = new Intent(audioService.getStopAction(), null, this,
                            audioService.getClass());
                    startService(stopIntent);
                }
                handled = true;
                break;
            }
            case R.id.refresh:
                savePlaybackState();
                expandPlaylist();
                handled = true;
                break;
            case R.id.share:
                startActivity(createShareIntent());
                handled = true;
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
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            case R.id.goto_current_track:
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
        }
        // Anything not handled above goes to MenuHelper and then to the default handling.
        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityHelper.onPause(this);
        super.onPause();
        // The list position and playback state are saved on every pause.
        savePlaybackState();
        retainingConfig = false;
    }

    @Override
    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Each section's heading, divider line and text are shown only when its text is non-empty
        // and hidden otherwise; a missing title shows the no-title text instead.
        if (id == TRACK_INFO_DIALOG) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView tv = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (tv != null) {
                    if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
                        tv.setText(trackInfoTitle);
                    } else {
                        tv.setText(getString(R.string.track_has_no_title));
                    }
                }
                final View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
                final View artistLine = trackInfoView.findViewById(R.id.artist_line);
                tv = (TextView)trackInfoView.findViewById(R.id.artist_text);
                String artist = trackInfoArtist;
                if (artist != null && artist.length() > 0) {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.VISIBLE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoArtist);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (artistHeading != null) {
                        artistHeading.setVisibility(View.GONE);
                    }
                    if (artistLine != null) {
                        artistLine.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                final View albumHeading = trackInfoView.findViewById(R.id.album_heading);
                final View albumLine = trackInfoView.findViewById(R.id.album_line);
                tv = (TextView)trackInfoView.findViewById(R.id.album_text);
                String album = trackInfoAlbum;
                if (album != null && album.length() > 0) {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.VISIBLE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoAlbum);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (albumHeading != null) {
                        albumHeading.setVisibility(View.GONE);
                    }
                    if (albumLine != null) {
                        albumLine.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                final View yearHeading = trackInfoView.findViewById(R.id.year_heading);
                final View yearLine = trackInfoView.findViewById(R.id.year_line);
                tv = (TextView)trackInfoView.findViewById(R.id.year_text);
                String year = trackInfoYear;
                if (year != null && year.length() > 0) {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.VISIBLE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoYear);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (yearHeading != null) {
                        yearHeading.setVisibility(View.GONE);
                    }
                    if (yearLine != null) {
                        yearLine.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                final View ncHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
                final View ncLine = trackInfoView.findViewById(R.id.shoutcast_line);
                tv = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
                String nowcasting = trackInfoShoutcast;
                if (nowcasting != null && nowcasting.length() > 0) {
                    if (ncHeading != null) {
                        ncHeading.setVisibility(View.VISIBLE);
                    }
                    if (ncLine != null) {
                        ncLine.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoShoutcast);
                        tv.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (ncHeading != null) {
                        ncHeading.setVisibility(View.GONE);
                    }
                    if (ncLine != null) {
                        ncLine.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
                final View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
                final View descriptionLine = trackInfoView.findViewById(R.id.description_line);
                tv = (TextView)trackInfoView.findViewById(R.id.description_text);
                String description = trackInfoDescription;
                if (description != null && description.length() > 0) {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.VISIBLE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.VISIBLE);
                    }
                    if (tv != null) {
                        tv.setText(trackInfoDescription);
                        tv.setVisibility(View.VISIBLE);
                        final ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        if (scrollView != null) {
                            // Scrolling is posted so that it runs after the new text has been laid
                            // out.
                            scrollView.post(new ScrollToPositionRunnableB(this, scrollView));
                        }
                    }
                } else {
                    if (descriptionHeading != null) {
                        descriptionHeading.setVisibility(View.GONE);
                    }
                    if (descriptionLine != null) {
                        descriptionLine.setVisibility(View.GONE);
                    }
                    if (tv != null) {
                        tv.setVisibility(View.GONE);
                    }
                }
            }
        } else if (id == GET_TRACK_METADATA_DIALOG) {
            // Live streams use the stream-info task, unless the URI matches lastBad7Html, in which
            // case empty metadata is shown. Local items are read from assets, inside the playlist
            // folder when there is one. Anything else is loaded by URI.
            final AudioItem item = trackBeingFetched;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    if (isNewLastBad7Html(item.getUri())) {
                        trackBeingFetched = item;
                        final ItemErrorListener listener = new ItemErrorListener(this, item);
                        final StreamInfoTask task = new StreamInfoTask(listener);
                        fetchTask = task;
                        task.execute(item.getUri());
                    } else {
                        showTrackMetadata(item, PlaybackResult.empty());
                    }
                } else {
                    trackBeingFetched = item;
                    final PlaylistLoadCallbackB callback = new PlaylistLoadCallbackB(this, item);
                    if (item.isAsset()) {
                        final MetadataTask task = new MetadataTask(callback);
                        fetchTask = task;
                        try {
                            String filename = item.getUri();
                            final String folder = playlist != null ? playlist.getFolder() : null;
                            if (folder != null && !"".equals(folder)) {
                                filename = folder + "/" + filename;
                            }
                            final AssetManager assets = getAssets();
                            // If the asset can't be opened, the fetch state is cleared and
                            // LoadTrackRunnableB is posted to the handler.
                            final AssetFileDescriptor afd = assets.openFd(filename);
                            task.execute(afd);
                        } catch (IOException e) {
                            e.printStackTrace();
                            fetchTask = null;
                            trackBeingFetched = null;
                            if (handler != null) {
                                handler.post(new LoadTrackRunnableB(this, item));
                            }
                        }
                    } else {
                        final MetadataLoadTask task = new MetadataLoadTask(callback);
                        fetchTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                if (handler != null) {
                    // With no item to fetch, an error runnable is posted instead.
                    handler.post(new TrackInfoErrorRunnableB(this));
                }
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // highlight the current shuffle mode in the menu
        MenuItem menuItem = menu.findItem(R.id.shuffle_mode);
        if (menuItem != null) {
            final SubMenu submenu = menuItem.getSubMenu();
            if (submenu != null) {
                // Checks the submenu entry that matches the stored order; anything but SEQUENTIAL
                // checks the shuffle-on entry.
                final PlayOrder mode = getShuffleMode();
                MenuItem child = submenu.findItem(mode ==
                        PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off : R.id.shuffle_mode_on);
                if (child != null) {
                    child.setChecked(true);
                }
            }
        }
        // highlight the current repeat mode in the submenu
        menuItem = menu.findItem(R.id.repeat_mode);
        if (menuItem != null) {
            final SubMenu submenu = menuItem.getSubMenu();
            if (submenu != null) {
                int id = R.id.repeat_mode_off;
                final RepeatMode mode = getRepeatMode();
                // Any other mode falls back to the off entry.
                switch (mode) {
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
                }
                MenuItem child = submenu.findItem(id);
                if (child != null) {
                    child.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only an expandable playlist is refreshed: an EXPANDED status from the manager re-runs
        // the expansion, and SAVED reloads the saved file with a one-day limit.
        if (playlistExpandable) {
            ActivityHelper.onRestart();
            final PlaylistStatus status = Audio141156_PlaylistManager.readStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(24*60*60*1000L);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The state is applied in onResume, once the list view can take it.
        listState = savedInstanceState.getParcelable("listState");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            getListView().onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Marks that the instance is going through a configuration change; onPause resets it.
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);

        final ListView listView = getListView();

        // The list state is kept in the field as well as in the bundle.
        listState = listView.onSaveInstanceState();
        outState.putParcelable("listState", listState);

        if (trackBeingFetched != null) {
            outState.putParcelable("GettingTrackInfo", trackBeingFetched);
        }
        outState.putString("LastBad7Html", lastBad7Html);
        // track info dialog state (showing it currently or not)
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        // The dialog's scroll offset is updated only while the dialog shows; otherwise the key is
        // absent and onCreate reads 0.
        if (showingTrackInfo && trackInfoView != null) {
            final View view = trackInfoView.findViewById(R.id.scrollview);
            if (view != null) {
                trackInfoScrollY = view.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        // track info
        outState.putString("TrackInfoTitle", trackInfoTitle);
        outState.putString("TrackInfoAlbum", trackInfoAlbum);
        outState.putString("TrackInfoArtist", trackInfoArtist);
        outState.putString("TrackInfoYear", trackInfoYear);
        outState.putString("TrackInfoShoutcast", trackInfoShoutcast);
        outState.putString("TrackInfoDescription", trackInfoDescription);
        // progress action view
        outState.putBoolean("StartProgressWhenActionReady", progressWanted);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    @Override
    protected void onStart() {
        super.onStart();

        ActivityHelper.onStart(this);

        final ActionBar actionBar = getSupportActionBar();

        // The stream type preference is read on every start.
        playbackSource = PodcastPreferences.getStreamType(this);

        // Binding uses the START action, so the service is created if needed; serviceBinding
        // blocks a second bind before the connection arrives.
        if (!serviceBound && !serviceBinding) {
            serviceBinding = true;
            // bind to the audio service so that we can receive playback callbacks
            final Intent audioStart = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null, this,
                    AudioService.class);
            audioStart.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            bindService(audioStart, audioConnection, BIND_AUTO_CREATE);
        }

        // Each receiver is created and registered only if it isn't already, and onStop unregisters
        // and nulls it, which keeps registrations paired.
        if (audioServiceReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio141156$AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        if (ringtoneReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio141156$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null) {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        if (playlistReceiver == null) {
            final IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio141156$PlaylistManagerReceiver(this);
            if (playlistReceiver != null) {
                registerReceiver(playlistReceiver, filter);
            }
        }

        // The UI is refreshed now even though the service may not be bound yet; in that case the
        // seek bar is disabled.
        updatePlaybackUi();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on each stop unless the manager reports that it is
        // already saving.
        if (playlistExpandable && !Audio141156_PlaylistManager.isSaving(this)) {
            // save the playlist so it can be loaded later
            savePlaylist();
        }
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        // Both binding flags are reset only when the service was bound.
        if (serviceBound) {
            // unbind from the audio service
            unbindService(audioConnection);
            serviceBound = false;
            serviceBinding = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (ringtoneReceiver != null) {
            unregisterReceiver(ringtoneReceiver);
            ringtoneReceiver = null;
        }
        if (playlistReceiver != null) {
            unregisterReceiver(playlistReceiver);
            playlistReceiver = null;
        }
        // clear references to ui elements that are no longer valid
        trackTitleView = null;
        seekBar = null;
        // hideProgress also clears any pending spinner request.
        hideProgress();
        ActivityHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        final AudioService service = audioService;
    }
}
