/*
 * Shows one audio playlist in a list with transport controls, and drives playback through the
 * bound AudioService, mostly by sending it start-service intents that use the action names it
 * reports. The playlist is either built directly from four resource arrays or, when those arrays
 * need expanding, loaded from or expanded into Audio141172_playlist.json by
 * Audio141172_PlaylistManager; that service's broadcasts install the result here and sync it with
 * the playback service. Shared state lives in a few fields: playlist, audioService,
 * audioCacheService and lazily cached views. Shuffle and repeat modes live in one
 * SharedPreferences file that both the setters and the getters use. onStart binds the service and
 * registers the broadcast receivers and onStop undoes both, so broadcast-driven UI updates only
 * arrive between them. Per-row context actions cover ringtones, sharing, caching and a track info
 * lookup started from progress dialog 3, whose info fields are read by dialog 2.
 */
package com.mivorio.dev540689.app603002;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.drawable.Drawable;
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

/**
 * Control clicks, broadcasts and menu paths all meet in a few shared fields: playlist is the list
 * this screen shows, audioService and audioCacheService are bound services that may be null, and
 * the cached views feed the seek bar and title helpers. Handlers check those fields for null
 * rather than assume a connection, so many actions do nothing until the services are there.
 */
public class Audio141172 extends SherlockListActivity implements View.OnClickListener {
    static boolean sEnabled = true;

    private final Handler handler = new Handler();
    private static ActionBarHelper helper = new ActionBarHelper();

    /**
     * True when the playlist can be expanded, so onCreateOptionsMenu keeps the refresh item. It is
     * saved and restored across recreation under NeedRefreshAction.
     */
    private boolean needRefreshAction;
    /**
     * List scroll state captured in onSaveInstanceState and read back in onRestoreInstanceState.
     * onResume applies it once and then clears it.
     */
    private Parcelable listState;
    /**
     * Display rotation read at the end of onCreate; it stays -1 if no default display is returned.
     */
    private int displayRotation = -1;

    /**
     * onPrepareDialog fills dialog 2 only while this is true. If it was true before recreation,
     * onCreate passes a max age of 0 to loadPlaylist.
     */
    boolean showingTrackInfo;
    /**
     * Item whose info is being fetched for dialog 3. It is put into the saved state as a
     * Parcelable so it survives recreation, and it is cleared when a result is shown or the
     * activity is destroyed.
     */
    AudioItem pendingItem;
    /**
     * Running lookup for the info dialog, kept so onDestroy can cancel it. onPrepareDialog stores
     * a StreamInfoTask, MetadataTask or MetadataLoadTask here.
     */
    TrackInfoTask infoTask;
    /**
     * Stream URL compared by hasNewHtml. When a live stream's URL equals it, onPrepareDialog shows
     * the info with an empty result instead of starting a lookup. Being volatile, a write from
     * another thread is visible to the UI thread.
     */
    volatile String lastHtml;
    String trackTitle, trackAlbum, trackArtist, trackYear;
    String trackShoutcast, trackDescription;
    private View trackInfoView;
    /**
     * Scroll offset of the track info dialog. It is captured from the live ScrollView on save and
     * restored under TrackInfoScrollY.
     */
    int trackInfoScrollY;

    // cache of views (that may be null)
    private ImageButton playButton;
    private ImageButton pauseButton;
    SeekBar seekBar;
    TextView currentTimeView;
    private TextView totalTimeView;
    private TextView titleView;



    private ImageView backgroundImage;

    /**
     * Stream type read from PodcastPreferences on each onStart.
     */
    private StreamType playerType = StreamType.STREAM;

    /**
     * Set in onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingConfig;

    /**
     * Switches for the per-row context menu entries. onCreateContextMenu adds an entry only when
     * its switch is on, and onContextItemSelected checks the same switch again before acting.
     */
    private boolean showRingtoneOption = true;
    private boolean showNotificationOption = true;
    private boolean showAlarmOption = true;
    private boolean showShareOption = true;

    /**
     * Decides whether the share action provider is set up or the share item is removed from the
     * options menu.
     */
    private boolean showShareAction = true;

    boolean resumeRequested = false;

    /**
     * Remembers a spinner request made before the refresh menu item exists; onCreateOptionsMenu
     * replays it once the item is found.
     */
    private boolean refreshInProgress;
    /**
     * Whether the track arrays describe a playlist that the playlist manager service must expand
     * instead of one built directly. It picks the load path in onCreate and decides whether
     * onRestart and onStop talk to the manager.
     */
    private boolean playlistExpandable;
    /**
     * Added to list positions to get playlist indexes in row clicks and context menu handling;
     * with 0, list position 3 is playlist index 3.
     */
    private int listOffset;

    /**
     * Refresh item found in onCreateOptionsMenu, or null when the menu has none; the spinner
     * helpers swap its action view.
     */
    private MenuItem refreshMenuItem;


    /**
     * Builds share text for one item: the title, then whichever of artist, album and year are
     * present, in parentheses and joined by commas, then the URI when it is shareable. For title
     * Song, artist A, no album and year 1999 the middle part is Song (A, 1999). With no title only
     * the URI is used, and a null item gives an empty string; the result is then placed into the
     * listening_to string resource.
     */
    private String describeItem(AudioItem item) {
        String song = "";
        if (item != null) {
            song = item.getTitle();
            if (song != null && song.length() > 0) {
                final String artist = item.getArtist();
                final String album = item.getAlbum();
                final String year = item.getYear();
                final boolean hasArtist = artist != null && artist.length() > 0;
                final boolean hasAlbum = album != null && album.length() > 0;
                final boolean hasYear = year != null && year.length() > 0;
                if (hasArtist || hasAlbum || hasYear) {
                    song += " (";
                    if (hasArtist) {
                        song += artist;
                        if (hasAlbum) {
                            song += ", " + album;
                        }
                        if (hasYear) {
                            song += ", " + year;
                        }
                    } else if (hasAlbum) {
                        song += album;
                        if (hasYear) {
                            song += ", " + year;
                        }
                    } else if (hasYear) {
                        song += year;
                    }
                    song += ")";
                }
                if (item.hasShareableUri()) {
                    if (song.length() > 0) {
                        song += " ";
                    }
                    song += item.getUri();
                }
            } else {
                // Without a title the metadata is skipped entirely, and a null or empty URI
                // collapses to an empty string.
                song = item.getUri();
                if (song == null || song.length() <= 0) {
                    song = "";
                } else {
                    song = item.getUri();
                }
            }
        } else {
            song = "";
        }
        return getString(
            R.string.listening_to,
            song
        );
    }

    /**
     * Checks, in order, that external storage is mounted, a playlist exists, the index gives an
     * item, the track is not a live stream, and a phone radio is present when the type is the
     * ringtone. Each failed check shows a long toast instead. Only when all pass is
     * SetRingtoneService started, and its outcome comes back as RINGTONE_SET or ERROR broadcasts
     * to SetRingtoneReceiver.
     */
    private void setAsRingtone(int index, int type) {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            AudioItem item = null;
            if (playlist != null) {
                if (playlist.isValidIndex(index)) {
                    item = playlist.getItem(index);
                }
                if (item != null) {
                    if (item.getTrackType().isLiveStream()) {
                        Toast.makeText(
                            this,
                            getString(R.string.unable_to_set_live_stream, ringtoneTypeName(type)),
                            Toast.LENGTH_LONG
                        ).show();
                    } else {
                        // Notification and alarm sounds are still allowed on devices without
                        // telephony; only TYPE_RINGTONE is refused there.
                        if (!hasPhoneService() && type == RingtoneManager.TYPE_RINGTONE) {
                            Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                        } else {
                            // The item, its playlist folder and the ringtone type travel as intent
                            // extras to the service.
                            Intent svc = new Intent(this, SetRingtoneService.class);
                            svc.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM", item);
                            svc.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                            svc.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", type);
                            startService(svc);
                        }
                    }
                } else {
                    Toast.makeText(
                        this,
                        R.string.error_could_not_get_selected_item,
                        Toast.LENGTH_LONG
                    ).show();
                }
            } else {
                Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(
                this,
                getString(R.string.unable_to_set_no_external_storage, ringtoneTypeName(type)),
                Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Playlist shown in the list. It is replaced whenever the playlist manager broadcasts a loaded
     * or expanded playlist, and it can be null until one arrives.
     */
    Playlist playlist;
    AudioCacheStore playlistTask;
    /**
     * When set, the next updatePlaylistView may start playback from track 0 and then clears it;
     * onCreate resets it to false.
     */
    boolean needsReload;

    private PlaylistCacheSyncTask2 metadataTask;
    /**
     * Each receiver is registered in onStart only while its field is null, and onStop unregisters
     * it and nulls the field, so each is registered at most once per start.
     */
    private PlaylistManagerReceiver playlistManagerReceiver;
    private AudioServiceReceiver audioServiceReceiver;
    private SetRingtoneReceiver setRingtoneReceiver;

    /**
     * Asks Audio141172_PlaylistManager to load the saved JSON playlist; the answer comes back as
     * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED to PlaylistManagerReceiver. maxAgeMillisecs goes out
     * as the MAX_AGE_MILLISECS extra, and callers pass either 0 or 24 * 3600000 = 86,400,000 ms,
     * one day.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
        Intent svc = new Intent(
            "com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.action.LOAD",
            null,
            this,
            Audio141172_PlaylistManager.class
        );
        svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141172_playlist.json");
        svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        startService(svc);
    }

    /**
     * The first call creates a PlaylistAdapter. Later calls swap the playlist into the existing
     * adapter, so the list view keeps one adapter. A null list view makes the call do nothing.
     */
    private void updatePlaylistView(ListView list) {
        if (list != null) {
            PlaylistAdapter adapter;
            if (getListAdapter() == null) {
                adapter = new PlaylistAdapter(
                    this,
                    playlist,
                    R.layout.audio_list_row_audio141172
                );
                setListAdapter(adapter);
            } else {
                adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                // Puts row listIndex at listTop pixels from the top, reapplying what
                // savePlaybackPosition stored; both default to 0 on a first run.
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            if (needsReload && playlist != null && audioService != null) {
                final boolean differentPlaylist = !playlist.isSamePlaylist(audioService.getPlaylist());
                // By Java precedence this reads as stopped, or paused and on another playlist. A
                // stopped service always restarts at track 0, while a paused one restarts only
                // when it holds a different playlist.
                if (audioService.isStopped() || audioService.isPaused() && differentPlaylist) {
                    playTrack(0);
                }
                needsReload = false;
            }
        }
    }

    // Fills the track info fields from the item and, when present, the stream metadata.
    void setTrackInfo(AudioItem item, PlaybackResult result) {
        // The result is compared by reference with the object PlaybackResult.empty() returns, so
        // only a non-null result other than that object adds the stream title and listener block.
        if (result != null && result != PlaybackResult.empty()) {
            String newline = System.getProperty("line.separator");
            if (result.getSongTitle().length() > 0) {
                // The stream's song title goes below the item title after a blank line: title
                // Radio and song Tune give Radio, two line separators, then Tune.
                trackTitle = item.getTitle() + newline + newline + result.getSongTitle();
            } else {
                trackTitle = item.getTitle();
            }
            // A non-zero status is reported as online. The following lines give current and unique
            // listeners, then peak, maximum and bitrate, each formatted by its string resource.
            trackShoutcast = new StringBuilder()
                .append(result.getStatus() != 0
                    ? getString(R.string.metadata_status_online)
                    : getString(R.string.metadata_status_offline))
                .append(newline)
                .append(getString(R.string.metadata_current_listeners,
                    result.getCurrentListeners(), result.getUniqueListeners()))
                .append(newline)
                .append(getString(R.string.metadata_peak_listeners, result.getPeakListeners()))
                .append(newline)
                .append(getString(R.string.metadata_max_listeners, result.getMaxListeners()))
                .append(newline)
                .append(getString(R.string.metadata_bitrate, result.getBitrate()))
                .toString();
        } else {
            trackTitle = item.getTitle();
            trackShoutcast = "";
        }
        // Artist, album and year are always reset to empty here, so onPrepareDialog hides those
        // sections after this call.
        trackArtist = "";
        trackAlbum = "";
        trackYear = "";
        trackDescription = item.getDescription();
    }

    /**
     * Clears the lookup state first, so the finished lookup no longer counts as pending.
     * PlayTrackDialogRunnable is then posted to the handler rather than run at once, so it runs
     * after the current callback returns.
     */
    void showTrackInfoAsync(AudioItem item, PlaybackResult result) {
        infoTask = null;
        pendingItem = null;
        if (handler != null) {
            handler.post(new PlayTrackDialogRunnable(this, item, result));
        }
    }

    /**
     * Only SHUFFLE shows the on icon; SEQUENTIAL and any other order show the off icon. A layout
     * without the indicator makes this do nothing.
     */
    void updateShuffleIndicator(PlayOrder shuffleMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            switch (shuffleMode) {
                case SEQUENTIAL:
                    indicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_shuffle_off)
                    );
                    break;

                case SHUFFLE:
                    indicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_shuffle_on)
                    );
                    break;

                default:
                    indicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_shuffle_off)
                    );
                    break;
            }
        }
    }

    /**
     * Applies the order to the screen's playlist and, separately, to the service's playlist, then
     * updates the icon, stores the mode name under PLAYLIST_MODE and toasts any feedback.
     * getShuffleMode reads that preference back, so the stored name is what later toggles compare
     * against.
     */
    private void setShuffleMode(PlayOrder shuffleMode, String feedback) {
        if (playlist != null) {
            playlist.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist p = null;
        if (audioService != null) {
            p = audioService.getPlaylist();
        }
        if (p != null) {
            p.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                // When the service holds the same playlist by equals, it was already shuffled just
                // above and is not shuffled a second time. A null screen playlist always counts as
                // different.
                boolean recreate = playlist == null ? true : !p.equals(playlist);
                if (recreate) {
                    p.shuffle();
                }
            }
        }
        updateShuffleIndicator(shuffleMode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                // commit writes the preference synchronously and returns only once it is stored.
                editor.commit();
            }
        }
        if (feedback != null && feedback.length() > 0) {
            showToast(feedback);
        }
    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their three icons; any other value falls back to the
     * off icon.
     */
    void updateRepeatIndicator(RepeatMode repeatMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_repeat);
        if (indicator != null) {
            Drawable icon;
            switch (repeatMode) {
                case OFF:
                    icon = getResources().getDrawable(R.drawable.ic_indicator_repeat_off);
                    indicator.setImageDrawable(icon);
                    break;

                case ONE_TRACK:
                    icon = getResources().getDrawable(R.drawable.ic_indicator_repeat_one);
                    indicator.setImageDrawable(icon);
                    break;

                case ALL_TRACKS:
                    icon = getResources().getDrawable(R.drawable.ic_indicator_repeat_all);
                    indicator.setImageDrawable(icon);
                    break;

                default:
                    indicator.setImageDrawable(
                        getResources().getDrawable(R.drawable.ic_indicator_repeat_off)
                    );
                    break;
            }
        }
    }

    /**
     * Unlike shuffle, the mode goes to the service itself rather than to the service's playlist,
     * and then to the screen's playlist. The name is stored under REPEAT_MODE, which getRepeatMode
     * reads back.
     */
    private void setRepeatMode(RepeatMode repeatMode, String feedback) {
        if (audioService != null) {
            audioService.setRepeatMode(repeatMode);
        }
        if (playlist != null) {
            playlist.setRepeatMode(repeatMode);
        }
        updateRepeatIndicator(repeatMode);
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("REPEAT_MODE", repeatMode.name());
                editor.commit();
            }
        }
        if (feedback != null && feedback.length() > 0) {
            showToast(feedback);
        }
    }


    /**
     * Exactly one of the two buttons ends up visible: pause while playing, play otherwise. Playing
     * counts only when the service holds this screen's playlist, so playback of another playlist
     * still shows play here. The buttons are looked up once and cached in the fields.
     */
    private void updatePlayPauseButtons(boolean playing) {
        playing = playing && isPlayingThisPlaylist();
        // play button
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            if (playing) playButton.setVisibility(View.GONE);
            else playButton.setVisibility(View.VISIBLE);
        }
        // pause button
        if (pauseButton == null) {
            pauseButton = (ImageButton)findViewById(R.id.pause);
        }
        if (pauseButton != null) {
            if (playing) pauseButton.setVisibility(View.VISIBLE);
            else pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * True only when the cache service is bound, the URI is non-empty and the path the cache
     * service gives for it exists on disk. Without the cache service every item counts as not
     * cached.
     */
    boolean isCached(String uri) {
        return audioCacheService != null && uri != null && uri.length() > 0
                && new File(audioCacheService.getFilePath(uri)).exists();
    }

    /**
     * A null URL is never new. Any other URL counts as new unless it equals lastHtml, so it is
     * also new while lastHtml is null.
     */
    private boolean hasNewHtml(String url) {
        return (url != null && !url.equals(lastHtml));
    }




    /**
     * Bound playback service, null until connected and set to null again in onDestroy; callers
     * check it for null or go through isPlayingThisPlaylist first.
     */
    AudioService audioService;
    boolean audioBound;
    AudioCacheService audioCacheService;
    /**
     * audioConnection is the connection passed to bindService in onStart and playTrack, and the
     * one onStop passes to unbindService.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection3(this);
    private ServiceConnection cacheConnection = new CacheServiceConnection9(this);


    /**
     * Selects index in the screen's playlist, hands that playlist to the service with auto advance
     * off, and sends a play intent carrying TRACK_INDEX. titleView is dropped so the next
     * updateSeekBar looks it up again and sets the title from the service's now-playing text. The
     * item is read through the list adapter, so an adapter must already be set.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        final AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item != null && audioService != null) {
            audioService.setPlaylist(playlist);
            audioService.applyPlaylist();
            audioService.setAutoAdvance(false);
            Intent svc = new Intent(
                audioService.getPlayAction(),
                null,
                this,
                audioService.getClass()
            );
            svc.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
            startService(svc);
            titleView = null;
            // If the service is not bound yet it is bound with the same intent; otherwise the seek
            // bar is refreshed at once. Setting bindRequested keeps onStart from binding a second
            // time.
            if (!serviceBound) {
                bindRequested = true;
                bindService(svc, audioConnection, BIND_AUTO_CREATE);
            } else {
                updateSeekBar();
            }
        }
    }

    // Keeps the service's playlist in step with a freshly loaded copy of this playlist.
    private void syncServicePlaylist(Playlist loaded) {
        // Needs both a bound service and a loaded playlist; otherwise nothing happens.
        if (audioService != null && loaded != null) {
            Playlist current = audioService.getPlaylist();
            if (current != null) {
                Playlist.checkState();
                // Callers assign loaded to playlist before calling, so this tests whether the
                // service already holds that very object. A different object whose identity
                // differs from loaded makes the method return early, leaving the service
                // untouched.
                if (!current.equals((Object)playlist)) {
                    if (!current.isSamePlaylist(loaded)) {
                        return;
                    }
                    // Works out where playback stands in the fresh copy. The service copy's index
                    // is kept when the item there matches the service's current item; otherwise
                    // the loaded list is searched by item and then by URI. A track at index 4 in
                    // the old copy that moved to 5 after expansion is found by indexOf, and loaded
                    // gets index 5.
                    int playIndex = current.getCurrentIndex();
                    if (playIndex == -1 || !AudioItem.isSameItem(
                            current.getItem(playIndex),
                            audioService.getCurrentItem())) {
                        AudioItem currentItem = audioService.getCurrentItem();
                        if (currentItem != null) {
                            playIndex = loaded.indexOf(currentItem);
                            if (playIndex == -1) {
                                playIndex = loaded.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            playIndex = -1;
                        }
                    }
                    // An index of -1 or out of range is not applied, so the loaded copy keeps its
                    // own current index.
                    if (loaded.isValidIndex(playIndex)) {
                        loaded.setCurrentIndex(playIndex);
                    }
                }
                // The service's player state is copied onto the loaded copy. Unless the early
                // return above was taken, loaded then replaces the service's playlist and is
                // applied.
                loaded.setPlayerState(audioService.getPlayerState());
            }
            audioService.setPlaylist(loaded);
            audioService.applyPlaylist();
        }
    }

    /**
     * One Toast reused by showToast, so each message updates and reshows it instead of creating
     * another.
     */
    private Toast toast = null;

    private void showToast(String feedback) {
        if (feedback != null && feedback.length() > 0) {
            if (toast == null) {
                toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
            }
            if (toast != null) {
                toast.setText(feedback);
                toast.show();
            }
        }
    }

    /**
     * Last text given to setTitleText. It is saved as StatusText and compared with the no_track
     * string when the player stops.
     */
    String statusText;

    /**
     * Names the three RingtoneManager types for messages. Any other type throws
     * IllegalArgumentException, so callers must pass one of these three.
     */
    private String ringtoneTypeName(int type) {
        switch (type) {
            case RingtoneManager.TYPE_RINGTONE:
                return getString(R.string.ringtone);

            case RingtoneManager.TYPE_NOTIFICATION:
                return getString(R.string.notification_sound);

            case RingtoneManager.TYPE_ALARM:
                return getString(R.string.alarm_sound);

            default:
                throw new IllegalArgumentException("Invalid type: " + type);
        }
    }

    /**
     * Both time setters look their view up on first use and cache it; a layout without the view
     * just drops the text.
     */
    private void setTotalTimeText(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    final void setCurrentTimeText(String text) {
        if (currentTimeView == null) {
            currentTimeView = (TextView)findViewById(R.id.time_current);
        }
        if (currentTimeView != null) {
            currentTimeView.setText(text);
        }
    }

    /**
     * Asks the playlist manager to build the full playlist from the resource arrays and save it as
     * JSON. The builder here carries only the id, load mode, play order, repeat mode and owner. It
     * is handed over through the static Audio141172_PlaylistManager.setPlaylist before the intent
     * starts, and the array resource ids travel as extras. The answer comes back as
     * PLAYLIST_EXPANDED, which hides the spinner shown here.
     */
    final void expandPlaylist() {
        Intent svc = new Intent(
            "com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.action.EXPAND",
            null,
            getApplicationContext(),
            Audio141172_PlaylistManager.class
        );
        Playlist p = new PlaylistExpander(this)
            .setId("Audio141172/playlist_603002_540689_141172")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getShuffleMode())
            .setRepeatMode(getRepeatMode())
            .setOwnerClassName(getClass().getName())
            .build();
        if (p != null) {
            Audio141172_PlaylistManager.setPlaylist(p);
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audio141172_track_files
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audio141172_track_titles
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audio141172_track_descriptions
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audio141172_track_types
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
                "Audio141172_playlist.json"
            );
            svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(svc);
            showRefreshSpinner();
        } else {
            // If the builder gives nothing, the user is told and the list is redrawn with whatever
            // playlist the screen already has.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
            .show();
            updatePlaylistView(getListView());
        }
    }

    /**
     * Records the text in statusText before touching the view, so the value reaches saved state
     * even when the view is missing.
     */
    final void setTitleText(String text) {
        statusText = text;
        if (titleView == null) {
            titleView = (TextView)findViewById(R.id.track_title);
        }
        if (titleView != null) {
            titleView.setText(text);
        }
    }

    /**
     * The stored REPEAT_MODE name wins, defaulting to OFF when unset. The playlist, service and
     * OFF fallbacks are reached only if the preferences object is null. A stored name that matches
     * no RepeatMode makes valueOf throw IllegalArgumentException.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
            "com.mivorio.dev540689.app603002.AudioActivity",
            MODE_PRIVATE
        );
        if (prefs != null) {
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (audioService != null) {
                repeatMode = audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    /**
     * Same scheme as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL; an unknown stored
     * name throws from valueOf.
     */
    final PlayOrder getShuffleMode() {
        PlayOrder playMode = null;
        SharedPreferences prefs = getSharedPreferences(
            "com.mivorio.dev540689.app603002.AudioActivity",
            MODE_PRIVATE
        );
        if (prefs != null) {
            playMode = PlayOrder.valueOf(prefs.getString(
                "PLAYLIST_MODE",
                PlayOrder.SEQUENTIAL.name()
            ));
        }
        if (playMode == null) {
            if (playlist != null) {
                playMode = playlist.getPlayOrder();
            } else if (audioService != null) {
                playMode = audioService.getPlayOrder();
            } else {
                playMode = PlayOrder.SEQUENTIAL;
            }
        }
        return playMode;
    }

    /**
     * Mostly stores list scroll state: the first visible row and its top pixel offset, which
     * updatePlaylistView reads back. The offset can be negative when that row is partly scrolled
     * off, and an empty list stores 0. The player state name and current index are added when a
     * playlist exists.
     */
    private void savePlaybackPosition() {
        final int index = getListView().getFirstVisiblePosition();
        final View top = getListView().getChildAt(0);
        final int offset = (top == null) ? 0 : top.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", offset);
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True when the bound service holds a playlist that isSamePlaylist matches with this screen's.
     * It does not check whether audio is actually playing.
     */
    final boolean isPlayingThisPlaylist() {
        return (
            audioService != null && playlist != null && playlist.isSamePlaylist(audioService.getPlaylist())
        );
    }

    /**
     * A missing TelephonyManager counts as having phone service; otherwise any phone type other
     * than PHONE_TYPE_NONE does.
     */
    private boolean hasPhoneService() {
        TelephonyManager telephony = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        return (telephony == null || (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE));
    }

    /**
     * Picks the text in order of preference. First comes the service's now-playing text, ignored
     * when empty or equal to no_track, plus a shareable URI. With nothing loaded it falls back to
     * describeItem on the playlist's current item, and then to the app title in the listening_to
     * string. The result is a plain-text ACTION_SEND intent.
     */
    private Intent createShareIntent() {
        String song = "";
        if (audioService != null && audioService.isTrackLoaded()) {
            String nowPlaying = audioService.getNowPlayingText();
            if (nowPlaying != null && nowPlaying.length() > 0 && !nowPlaying.equals(getString(R.string.no_track))) {
                song = getString(
                    R.string.listening_to,
                    nowPlaying
                );
            }
            AudioItem item = audioService.getCurrentItem();
            if (item != null && item.hasShareableUri()) {
                if (song.length() > 0) {
                    song += " ";
                }
                song += item.getUri();
            }
        } else if (playlist != null && playlist.getCurrentIndex() != -1) {
            song = describeItem(playlist.getCurrentItem());
        }
        if (song.length() == 0) {
            song = getString(
                R.string.listening_to,
                MenuHelper.getAppTitle(this, selectedIndex)
            );
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, song);
        return shareIntent;
    }

    /**
     * With a refresh item, the indeterminate progress view is swapped in. Without one yet,
     * refreshInProgress is set so onCreateOptionsMenu shows the spinner once the item exists.
     */
    private void showRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
            refreshInProgress = true;
        }
    }

    /**
     * Clears the spinner and the pending request together, so a later menu creation does not bring
     * it back.
     */
    final void hideRefreshSpinner() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

    /**
     * Started when playback is paused. Preparing, playing and stopped states stop it and make the
     * current time view visible again.
     */
    ControlsTimer progressTicker = new ControlsTimer(new ToggleVisibilityRunnable2(this));

    /**
     * Looks the seek bar up afresh on each call and enables it only while the service holds this
     * screen's playlist. Its maximum is then the track duration and its progress the current
     * position, with -1 from the service shown as 0 and 0:00. While playing, progressUpdater is
     * rescheduled one second out; removing it first keeps a single pending update however often
     * this runs.
     */
    final void updateSeekBar() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (audioService != null && isPlayingThisPlaylist()) {
                seekBar.setEnabled(true);
                if (audioService.isTrackLoaded()) {
                    seekBar.setMax(audioService.getDuration());
                    // A null titleView marks the title as stale, since playTrack and onStop clear
                    // it; here the now-playing text is set and the view cached again.
                    if (titleView == null) {
                        setTitleText(audioService.getNowPlayingText());
                    }
                    int currentPosition = audioService.getCurrentPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setCurrentTimeText(TimeFormat.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setCurrentTimeText("0:00");
                    }
                    int duration = audioService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormat.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (audioService.isPlaying()) {
                        seekBar.removeCallbacks(progressUpdater);
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                // A new listener is attached on every call, and the play and pause buttons then
                // follow the service's playing flag.
                seekBar.setOnSeekBarChangeListener(new SeekBarListener5(this));
                updatePlayPauseButtons(audioService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    /**
     * Posted on the seek bar for 1000 ms later by updateSeekBar while playing.
     */
    Runnable progressUpdater = new ProgressUpdateRunnable5(this);

    /**
     * Hands the current playlist to the manager through its static setter before starting the SAVE
     * action that writes Audio141172_playlist.json.
     */
    final void savePlaylistFile() {
        Intent svc = new Intent(
            "com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.action.SAVE",
            null,
            this,
            Audio141172_PlaylistManager.class
        );
        svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141172_playlist.json");
        Audio141172_PlaylistManager.setPlaylist(playlist);
        startService(svc);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.onBackPressed(this);
        super.onBackPressed();
    }

    /**
     * Dispatches on the view id. Transport buttons send intents to the service's own class using
     * the action names it reports. Prev and next move only the screen's cursor and redraw the list
     * when the service is not playing this playlist. The shuffle box toggles between the two
     * orders, and the repeat box cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, each with a
     * toast.
     */
    @Override
    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (audioService != null) {
                    // Play hands the screen's playlist to the service first and starts at its
                    // current index, or 0 without a playlist; PLAYER_TYPE is always 0 here.
                    audioService.setPlaylist(playlist);
                    audioService.applyPlaylist();
                    Intent svc = new Intent(
                        audioService.getPlayAction(),
                        null,
                        this,
                        audioService.getClass()
                    );
                    svc.putExtra(
                        "com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0
                    );
                    svc.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    startService(svc);
                }
            } else if (id == R.id.pause) {
                if (audioService != null) {
                    startService(
                        new Intent(
                            audioService.getPauseAction(),
                            null,
                            this,
                            audioService.getClass()
                        )
                    );
                }
            } else if (id == R.id.stop) {
                if (audioService != null) {
                    startService(
                        new Intent(
                            audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass()
                        )
                    );
                }
            } else if (id == R.id.prev) {
                // isPlayingThisPlaylist also ensures audioService is non-null for the intent
                // below.
                if (isPlayingThisPlaylist()) {
                    startService(
                        new Intent(
                            audioService.getPreviousAction(),
                            null,
                            this,
                            audioService.getClass()
                        )
                    );
                } else if (playlist != null) {
                    // Without playback of this playlist only the selection cursor moves, and
                    // notifyDataSetChanged redraws the rows.
                    playlist.movePrevious();
                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (isPlayingThisPlaylist()) {
                    startService(
                        new Intent(
                            audioService.getNextAction(),
                            null,
                            this,
                            audioService.getClass()
                        )
                    );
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
                if (getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    setShuffleMode(
                        PlayOrder.SHUFFLE,
                        getString(R.string.audio_shuffle_is_on)
                    );
                } else {
                    setShuffleMode(
                        PlayOrder.SEQUENTIAL,
                        getString(R.string.audio_shuffle_is_off)
                    );
                }
            } else if (id == R.id.indicator_repeat_box) {
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        setRepeatMode(
                            RepeatMode.ONE_TRACK,
                            getString(R.string.repeating_current_song)
                        );
                        break;

                    case ONE_TRACK:
                        setRepeatMode(
                            RepeatMode.ALL_TRACKS,
                            getString(R.string.repeating_all_songs)
                        );
                        break;

                    case ALL_TRACKS:
                        setRepeatMode(
                            RepeatMode.OFF,
                            getString(R.string.repeat_is_off)
                        );
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Theme id from MenuHelper, filled in onCreate while it is still -1 and later passed to
     * MenuHelper.getAppTitle for the fallback share text.
     */
    int selectedIndex = -1;

    /**
     * The menu item id carries the list position and the group id carries the action, as set up in
     * onCreateContextMenu; the playlist index is position plus listOffset. Items with id -1 and
     * unknown groups go to the superclass. Every known group counts as handled, even when its
     * guard skipped the action.
     */
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int selItem = item.getItemId();
        if (selItem != -1) {
            int index = listOffset + selItem;
            switch (item.getGroupId()) {
                case 1:
                    if (showRingtoneOption) setAsRingtone(index, RingtoneManager.TYPE_RINGTONE);
                    break;

                case 2:
                    if (showNotificationOption) {
                        setAsRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
                    }
                    break;

                case 3:
                    if (showAlarmOption) setAsRingtone(index, RingtoneManager.TYPE_ALARM);
                    break;

                // Sharing a chosen row builds the text from that item rather than from what the
                // service is playing. A missing playlist or item gives a toast and no intent.
                case 4:
                    if (showShareOption) {
                        AudioItem it = null;
                        Intent shareIntent = null;
                        if (playlist != null) {
                            it = playlist.getItem(index);
                            if (it != null) {
                                String song = describeItem(it);
                                if (song.length() == 0) {
                                    song = getString(
                                        R.string.listening_to,
                                        MenuHelper.getAppTitle(this, selectedIndex)
                                    );
                                }
                                shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, song);
                            } else {
                                Toast.makeText(
                                    this,
                                    R.string.error_could_not_get_selected_item,
                                    Toast.LENGTH_LONG
                                ).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    break;

                // Track info remembers the item and shows dialog 3, whose onPrepareDialog starts
                // the lookup.
                case 6:
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null) {
                            it.getTrackType().isLiveStream();
                            pendingItem = it;
                            showDialog(3);
                        }
                    }
                    break;

                // Download with autoplay, through the bound cache service when it is connected and
                // otherwise as a DOWNLOAD intent to AudioCacheService. Items that are not
                // cacheable and live streams are skipped.
                case 11:
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null && it.isCacheable() && !it.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(it.getUri(), false, true);
                            } else {
                                Intent svc = new Intent(
                                    "com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class
                                );
                                svc.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", it.getUri());
                                svc.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", true);
                                startService(svc);
                            }
                        }
                    }
                    break;

                // Same as group 11 but with autoplay off.
                case 12:
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null && it.isCacheable() && !it.getTrackType().isLiveStream()) {
                            if (audioCacheService != null) {
                                audioCacheService.downloadAudio(it.getUri(), false, false);
                            } else {
                                Intent svc = new Intent(
                                    "com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class
                                );
                                svc.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", it.getUri());
                                svc.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
                                startService(svc);
                            }
                        }
                    }
                    break;

                // Cancelling needs the bound cache service; without it nothing is sent.
                case 13:
                    if (playlist != null && audioCacheService != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null) {
                            audioCacheService.cancelDownload(it.getUri());
                        }
                    }
                    break;

                // Groups 14 and 15 both just play the row.
                case 14: {
                    playTrack(index);
                }
                break;

                case 15: {
                    playTrack(index);
                }
                break;

                // Pause applies only when the service holds this playlist and the row is its
                // current track; other rows are ignored.
                case 16: {
                    if (audioService != null && playlist != null) {
                        boolean isSelectedPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (isSelectedPlaylist && playlist.isCurrentIndex(index)) {
                            audioService.applyPlaylist();
                            audioService.setAutoAdvance(false);
                            startService(
                                new Intent(
                                    audioService.getPauseAction(),
                                    null,
                                    this,
                                    audioService.getClass()
                                )
                            );
                        }
                    }
                }
                break;

                // Stop, with the same current-track guard as pause.
                case 17: {
                    if (audioService != null && playlist != null) {
                        boolean isSelectedPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (isSelectedPlaylist && playlist.isCurrentIndex(index)) {
                            audioService.applyPlaylist();
                            audioService.setAutoAdvance(false);
                            startService(
                                new Intent(
                                    audioService.getStopAction(),
                                    null,
                                    this,
                                    audioService.getClass()
                                )
                            );
                        }
                    }
                }
                break;

                // Rewind. For the service's current track it seeks to 0 and resets the cached
                // position; for any other row only the cached position is reset, which needs the
                // cache service. The list redraws only when something changed.
                case 18: {
                    boolean playPositionChanged = false;
                    if (audioService != null && playlist != null) {
                        boolean playingTrack = playlist.isSamePlaylist(audioService.getPlaylist());
                        if (playingTrack && playlist.isCurrentIndex(index)) {
                            audioService.applyPlaylist();
                            audioService.setAutoAdvance(false);
                            audioService.seekTo(0);
                            if (audioCacheService != null) {
                                audioCacheService.setPosition(
                                    playlist.getItemUri(index),
                                    0
                                );
                            }
                            playPositionChanged = true;
                        } else {
                            if (audioCacheService != null) {
                                audioCacheService.setPosition(
                                    playlist.getItemUri(index),
                                    0
                                );
                                playPositionChanged = true;
                            }
                        }
                        if (playPositionChanged) {
                            BaseAdapter adapter = (BaseAdapter)getListAdapter();
                            if (adapter != null) adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;

                // Deletes the cached file, directly or through a DELETE intent when the cache
                // service is not bound.
                case 19:
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null) {
                            if (audioCacheService != null) {
                                audioCacheService.deleteCache(it.getUri());
                            } else {
                                Intent svc = new Intent(
                                    "com.mivorio.dev540689.app603002.AudioCache.action.DELETE",
                                    null,
                                    getApplicationContext(),
                                    AudioCacheService.class
                                );
                                svc.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", it.getUri());
                                startService(svc);
                            }
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    /**
     * Builds the controls, action bar and list, then restores any saved track info and refresh
     * state. Last it chooses how the playlist arrives: loaded from JSON by the manager for
     * expandable playlists, built directly from the resource arrays otherwise, or left to a
     * manager operation already in flight.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        ViewStub musicControls = (ViewStub)findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // An inflated id of -1 (View.NO_ID) leaves the inflated controls with the id from
            // their own layout.
            musicControls.setInflatedId(-1);
            View musicControlsOverlay = musicControls.inflate();
            if (musicControlsOverlay == null) {
                musicControls.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView)musicControlsOverlay.findViewById(R.id.track_title);
                if (textView != null) {
                    // A color that fails to parse leaves the layout's title color in place.
                    try {
                        int titleColor = ColorParser.parse("#bebebe");
                        textView.setTextColor(titleColor);
                    } catch (IllegalArgumentException unused) {
                    }
                }
            }
        }

        // set up audio controls
        if (playButton == null) playButton = (ImageButton)findViewById(R.id.play);
        if (playButton != null) {
            playButton.setOnClickListener(this);
        }

        if (pauseButton == null) pauseButton = (ImageButton)findViewById(R.id.pause);
        if (pauseButton != null) {
            pauseButton.setOnClickListener(this);
        }

        ImageButton prevButton = (ImageButton)findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener(this);
        }

        ImageButton nextButton = (ImageButton)findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener(this);
        }

        View shuffleControl = findViewById(R.id.indicator_shuffle_box);
        if (shuffleControl != null) {
            shuffleControl.setOnClickListener(this);
        }

        View repeatControl = findViewById(R.id.indicator_repeat_box);
        if (repeatControl != null) {
            repeatControl.setOnClickListener(this);
        }
        // set up action bar
        if (selectedIndex == -1) selectedIndex = MenuHelper.getThemeId(this);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.configureActionBar(actionBar, helper.shouldUseHomeAsUp(this, "list"));
        }
        // register for context menu
        ListView list = getListView();
        // Long presses on rows open the context menu built in onCreateContextMenu.
        registerForContextMenu(list);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.load(
                backgroundImage,
                getResources(),
                R.drawable.audio141172_background_image
            );
        }

        View v = findViewById(R.id.background_frosting);
        if (v != null) v.setBackgroundColor(0x7F333333);

        // The keys read here are the ones onSaveInstanceState writes; restoring statusText also
        // puts it back on the title view.
        if (savedInstanceState != null) {
            showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
            lastHtml = savedInstanceState.getString("LastBad7Html");
            String msg = "got mLastBad7Html: " + lastHtml;
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackYear = savedInstanceState.getString("TrackInfoYear");
            trackShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            if (statusText != null) {
                setTitleText(statusText);
            }
            refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        needsReload = false;
        // With the manager idle, an expandable playlist is requested from saved JSON, while a
        // plain playlist is built here and shown at once.
        if (!Audio141172_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(
                this,
                R.array.Audio141172_track_types,
                R.array.Audio141172_track_files
            );
            if (playlistExpandable) {
                needRefreshAction = true;
                // 24 * 3600000 = 86,400,000 ms, one day. A max age of 0 is passed instead when
                // track info was showing or pending before recreation.
                final long maxAgeMillisecs =
                        showingTrackInfo || pendingItem != null ? 0 : 24 * 3600000;
                loadPlaylist(maxAgeMillisecs);
            } else {
                playlist = new PlaylistExpander(this)
                    .setId("Audio141172/playlist_603002_540689_141172")
                    .setResources(
                        this,
                        R.array.Audio141172_track_files,
                        R.array.Audio141172_track_titles,
                        R.array.Audio141172_track_descriptions,
                        R.array.Audio141172_track_types
                    )
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(getShuffleMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwnerClassName(getClass().getName())
                    .build();
                updatePlaylistView(list);
            }
        } else {
            // With the manager busy, a fresh start recomputes expandability while a restored
            // instance keeps its saved flags. The result then reaches PlaylistManagerReceiver once
            // onStart registers it.
            if (savedInstanceState == null) {
                playlistExpandable = Playlist.isExpandable(
                    this,
                    R.array.Audio141172_track_types,
                    R.array.Audio141172_track_files
                );
                needRefreshAction = playlistExpandable;
            }
            if (Audio141172_PlaylistManager.isExpanding(this)) {
                showRefreshSpinner();
            }
        }
        // Hardware volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        ActivityHelper.onCreate(this, contentLayout);
        UiHelper.init(this);
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        if (display != null) displayRotation = display.getRotation();
    }

    /**
     * Offers entries only for rows that map to a valid playlist index. Each entry gets the list
     * position as its id and a group number naming the action, which onContextItemSelected
     * decodes. The ringtone entry also needs telephony.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        int index = info.position + listOffset;
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (showRingtoneOption && hasPhoneService()) {
                menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (showNotificationOption) {
                menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (showAlarmOption) {
                menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (showShareOption) {
                menu.add(4, info.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    /**
     * Dialog 0 comes from DialogFactory. Dialog 2 is the track info view with OK and cancel
     * listeners. Dialog 3 is an indeterminate progress dialog with its own cancel listener.
     * trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its children.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;

            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new DialogClickListener4(this))
                .setOnCancelListener(new CancelDialogListener(this))
                .create();
                break;

            case 3: {
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new TaskCancelListener2(this));
            }
            break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * Inflates this screen's items, then the default ones. The share provider gets an intent built
     * now, so it reflects playback at the moment the menu is created. The refresh item is kept
     * only when needRefreshAction is set, and a spinner requested earlier is shown on it at once.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // add menu items specific to this activity
        MenuInflater inflater = getSupportMenuInflater();
        inflater.inflate(R.menu.audio_list_options_menu, menu);
        if (showShareAction) {
            MenuItem shareItem = menu.findItem(R.id.share);
            if (shareItem != null) {
                ShareActionProvider provider = (ShareActionProvider)shareItem.getActionProvider();
                if (provider != null) {
                    provider.setShareHistoryFileName("share_history.xml");
                    provider.setShareIntent(createShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        inflater.inflate(R.menu.default_options_menu, menu);
        if (needRefreshAction) {
            refreshMenuItem = menu.findItem(R.id.refresh);
            if (refreshInProgress) {
                showRefreshSpinner();
            }
        } else {
            refreshMenuItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Stops the ticker, cancels any running info lookup and drops the service reference. The
     * background image drawables are cleared so the view no longer holds them.
     */
    @Override
    protected void onDestroy() {
        ActivityHelper.onDestroy(this);
        super.onDestroy();
        progressTicker.stop();
        AudioService svc = audioService;
        if (infoTask != null) {
            infoTask.cancel(true);
            infoTask = null;
        }
        pendingItem = null;
        audioService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    /**
     * Tapping a row plays it; negative indexes are ignored.
     */
    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        int index = position + listOffset;
        if (index >= 0) playTrack(index);
        super.onListItemClick(list, view, position, id);
    }

    /**
     * Items left unhandled fall through to MenuHelper and then the superclass. The shuffle items
     * always do so after setting the order, and the repeat items do when there is no playlist.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop:
                if (audioService != null) {
                    startService(
                        new Intent(
                            audioService.getStopAction(),
                            null,
                            this,
                            audioService.getClass()
                        )
                    );
                }
                handled = true;
                break;

            // Refresh records the list position first, then asks the manager to expand again.
            case R.id.refresh:
                // show spinner
                savePlaybackPosition();
                expandPlaylist();
                handled = true;
                break;

            case R.id.share: {
                startActivity(createShareIntent());
                handled = true;
            }
            break;

            case R.id.shuffle_mode_on:
                setShuffleMode(
                    PlayOrder.SHUFFLE,
                    null
                );
                handled = false;
                break;

            case R.id.shuffle_mode_off:
                setShuffleMode(
                    PlayOrder.SEQUENTIAL,
                    null
                );
                handled = false;
                break;

            case R.id.repeat_mode_off:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;

            case R.id.repeat_mode_single:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;

            case R.id.repeat_mode_all:
                if (playlist != null) {
                    setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                    break;
                }
                handled = false;
                break;

            // Always shows the no_current_track toast.
            case R.id.goto_current_track: {
                if (playlist != null) {
                    AudioService svc = audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
            }
            break;
        }
        if (!handled) {
            handled = MenuHelper.handleOptionsItem(this, item);
            if (!handled) handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Scroll and player state are saved on every pause, so updatePlaylistView can restore them
     * later.
     */
    @Override
    protected void onPause() {
        ActivityHelper.onPause(this);
        super.onPause();
        savePlaybackPosition();
        retainingConfig = false;
    }

    /**
     * Called each time a managed dialog is shown. For dialog 2 it fills the track info from the
     * fields; for dialog 3 it starts the lookup for pendingItem.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // The title always shows, falling back to track_has_no_title. Each optional section has a
        // heading, a divider line and a text view, shown together when the value is non-empty and
        // hidden together otherwise.
        if (id == 2) {
            if (showingTrackInfo && trackInfoView != null) {
                TextView text = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (text != null) {
                    if (trackTitle != null && trackTitle.length() > 0) {
                        text.setText(trackTitle);
                    } else {
                        text.setText(getString(R.string.track_has_no_title));
                    }
                }
                View heading = trackInfoView.findViewById(R.id.artist_heading);
                View line = trackInfoView.findViewById(R.id.artist_line);
                text = (TextView)trackInfoView.findViewById(R.id.artist_text);
                if (trackArtist != null && trackArtist.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackArtist);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.album_heading);
                line = trackInfoView.findViewById(R.id.album_line);
                text = (TextView)trackInfoView.findViewById(R.id.album_text);
                if (trackAlbum != null && trackAlbum.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackAlbum);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.year_heading);
                line = trackInfoView.findViewById(R.id.year_line);
                text = (TextView)trackInfoView.findViewById(R.id.year_text);
                if (trackYear != null && trackYear.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackYear);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.shoutcast_heading);
                line = trackInfoView.findViewById(R.id.shoutcast_line);
                text = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
                if (trackShoutcast != null && trackShoutcast.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackShoutcast);
                        text.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
                heading = trackInfoView.findViewById(R.id.description_heading);
                line = trackInfoView.findViewById(R.id.description_line);
                text = (TextView)trackInfoView.findViewById(R.id.description_text);
                if (trackDescription != null && trackDescription.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackDescription);
                        text.setVisibility(View.VISIBLE);
                        ScrollView sv = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
                        // Posted rather than run now, so the saved scroll offset is applied after
                        // the dialog lays out its content.
                        if (sv != null) sv.post(new ScrollViewOffsetRunnable(this, sv));
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            // Live streams fetch stream metadata by URL unless the URL matches lastHtml, in which
            // case the info is shown with an empty result. Other items read tag metadata, from an
            // asset file descriptor for bundled files and from the URI otherwise.
            final AudioItem item = pendingItem;
            if (item != null) {
                boolean isShoutcast = item.getTrackType().isLiveStream();
                if (isShoutcast) {
                    final String s = item.getUri();
                    final boolean hasNewHtml = hasNewHtml(s);
                    if (hasNewHtml) {
                        pendingItem = item;
                        final PlaybackErrorListener callback = new PlaybackErrorListener(
                            this,
                            item
                        );
                        final StreamInfoTask task = new StreamInfoTask(callback);
                        infoTask = task;
                        task.execute(s);
                    } else {
                        showTrackInfoAsync(item, PlaybackResult.empty());
                    }
                } else {
                    pendingItem = item;
                    final TrackInfoCallback4 callback = new TrackInfoCallback4(
                        this,
                        item
                    );
                    if (item.isAsset()) {
                        final MetadataTask task = new MetadataTask(callback);
                        infoTask = task;
                        try {
                            final String itemUrl = item.getUri();
                            // Assets are opened relative to the playlist folder when one is set;
                            // while the playlist is still loading no folder is known yet.
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Asset paths are joined with the playlist folder when one is set, so
                            // folder a and file b.mp3 open a/b.mp3; a null or empty folder opens
                            // the name as it is.
                            final AssetFileDescriptor afd = getAssets().openFd(
                                folder == null || "".equals(folder)
                                    ? itemUrl
                                    : folder + "/" + itemUrl
                            );
                            task.execute(afd);
                        } catch (IOException ie) {
                            ie.printStackTrace();
                            infoTask = null;
                            pendingItem = null;
                            if (handler != null) {
                                handler.post(
                                    new ShowTrackRunnable3(
                                        this,
                                        item
                                    )
                                );
                            }
                        }
                    } else {
                        final MetadataLoadTask task = new MetadataLoadTask(callback);
                        infoTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                // With no pending item, the error runnable is posted instead of a lookup.
                if (handler != null) {
                    handler.post(new TrackInfoErrorRunnable5(this));
                }
            }
        }
    }

    /**
     * Each time the menu opens, checks the submenu entries that match the stored shuffle and
     * repeat modes; an unknown repeat value checks the off entry.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem shuffleItem = menu.findItem(R.id.shuffle_mode);
        if (shuffleItem != null) {
            SubMenu shuffleMenu = shuffleItem.getSubMenu();
            if (shuffleMenu != null) {
                MenuItem shuffleModeItem = shuffleMenu.findItem(
                    getShuffleMode() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
                        : R.id.shuffle_mode_on
                );
                if (shuffleModeItem != null) shuffleModeItem.setChecked(true);
            }
        }
        MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            SubMenu repeatMenu = repeatItem.getSubMenu();
            if (repeatMenu != null) {
                int repeatModeId;
                RepeatMode repeatMode = getRepeatMode();
                switch (repeatMode) {
                    case OFF:
                        repeatModeId = R.id.repeat_mode_off;
                        break;
                    case ONE_TRACK:
                        repeatModeId = R.id.repeat_mode_single;
                        break;
                    case ALL_TRACKS:
                        repeatModeId = R.id.repeat_mode_all;
                        break;
                    default:
                        repeatModeId = R.id.repeat_mode_off;
                }
                MenuItem repeatModeItem =
                    repeatMenu.findItem(repeatModeId);
                if (repeatModeItem != null) repeatModeItem.setChecked(true);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * For expandable playlists, follows the manager's last status: an EXPANDED playlist is
     * expanded again and a SAVED one is reloaded with a one-day max age. Other statuses do
     * nothing.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (playlistExpandable) {
            ActivityHelper.onRestart();
            final PlaylistStatus status = Audio141172_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                loadPlaylist(24 * 3600000);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        listState = savedInstanceState.getParcelable("listState");
    }

    /**
     * List scroll saved by onSaveInstanceState is applied once and then forgotten, so later
     * resumes keep the current position.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (listState != null) {
            ListView list = getListView();
            list.onRestoreInstanceState(listState);
            listState = null;
        }
        ActivityHelper.onResume(this);
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    /**
     * The keys written here are the ones onCreate and onRestoreInstanceState read back, and the
     * list state is also kept in the field. The dialog scroll offset is taken from the live view
     * only while track info is showing; otherwise no TrackInfoScrollY is written.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", lastHtml);
        outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
        if (showingTrackInfo && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                trackInfoScrollY = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", trackInfoScrollY);
            }
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackYear);
        outState.putString("TrackInfoShoutcast", trackShoutcast);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        outState.putBoolean("NeedRefreshAction", needRefreshAction);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * serviceBound marks an active binding to the playback service. bindRequested marks a bind
     * already asked for, so onStart does not call bindService twice. onStop resets both after
     * unbinding.
     */
    boolean serviceBound = false;
    private boolean bindRequested = false;


    /**
     * Binds to the playback service unless that is done or pending, registers the three receivers,
     * and refreshes the seek bar. Registration here pairs with unregistration in onStop, so
     * broadcasts reach this screen only while it is started.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ActivityHelper.onStart(this);
        getSupportActionBar();
        playerType = PodcastPreferences.getStreamType(this);
        // bind to the audio playback service
        if (!serviceBound && !bindRequested) {
            bindRequested = true;
            Intent intent = new Intent(
                "com.mivorio.dev540689.app603002.audio.action.START",
                null,
                this,
                AudioService.class
            );
            intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            bindService(intent, audioConnection, BIND_AUTO_CREATE);
        }
        if (audioServiceReceiver == null) {
            // Playback broadcasts for AudioServiceReceiver: state, now-playing text, position,
            // track change and errors.
            IntentFilter f = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, f);
            }
        }
        if (setRingtoneReceiver == null) {
            IntentFilter f = new IntentFilter("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
            f.addAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            setRingtoneReceiver = new SetRingtoneReceiver(this);
            if (setRingtoneReceiver != null) {
                registerReceiver(setRingtoneReceiver, f);
            }
        }
        if (playlistManagerReceiver == null) {
            final IntentFilter f = new IntentFilter(
                "com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_LOADED"
            );
            f.addAction("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            f.addAction("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_SAVED");
            f.addAction("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            f.addAction("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, f);
            }
        }
        updateSeekBar();
    }

    public static class AudioCacheServiceReceiver extends BroadcastReceiver {
        Audio141172 activity;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Cache broadcasts need no handling on this screen.
        }
    }

    /**
     * Updates the controls from playback broadcasts, but only while the service holds this
     * screen's playlist; broadcasts for any other playlist are ignored.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        final Audio141172 activity;

        public AudioServiceReceiver(Audio141172 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final boolean myPlaylistSelected = activity.isPlayingThisPlaylist();
            if (myPlaylistSelected) {
                if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action)) {
                    final String stateName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
                    intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    // The STATE extra must hold a PlayerState name; valueOf throws for a missing
                    // or unknown one.
                    PlayerState state = PlayerState.valueOf(stateName);
                    switch (state) {
                        // Preparing shows the pause button and resets the position to 0 and 0:00
                        // before audio starts.
                        case Preparing:
                            if (audioService != null) {
                                activity.setTitleText(audioService.getNowPlayingText());
                            }
                            activity.updatePlayPauseButtons(true);
                            if (progressTicker != null && currentTimeView != null) {
                                progressTicker.stop();
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            activity.setCurrentTimeText("0:00");
                            break;

                        case Playing: {
                            activity.updateSeekBar();
                            activity.updatePlayPauseButtons(true);
                            if (progressTicker != null && currentTimeView != null) {
                                progressTicker.stop();
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                        // Paused starts the ticker, while the other handled states stop it and
                        // force the current time visible.
                        case Paused: {
                            activity.updatePlayPauseButtons(false);
                            if (progressTicker != null) {
                                progressTicker.start();
                            }
                        }
                        break;

                        case Stopped: {
                            if (seekBar == null) {
                                seekBar = (SeekBar)findViewById(R.id.seekbar);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            activity.setCurrentTimeText("0:00");
                            activity.updatePlayPauseButtons(false);
                            if (progressTicker != null && currentTimeView != null) {
                                progressTicker.stop();
                                currentTimeView.setVisibility(View.VISIBLE);
                            }
                            // On stop the title is cleared unless it already shows the no_track
                            // text.
                            if (statusText != null &&
                                !statusText.equals(activity.getString(R.string.no_track))
                            ) {
                                activity.setTitleText("");
                            }
                        }
                        break;

                        default:
                            break;
                    }
                    // Any state change redraws the rows.
                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action)) {
                    if (seekBar != null) {
                        int position = intent.getIntExtra(
                            "com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
                        seekBar.setProgress(position);
                        activity.setCurrentTimeText(
                            TimeFormat.format(position)
                        );
                    }
                } else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String status = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
                    // An empty text becomes no_track. A real text is blanked while the player is
                    // stopped, unless the title already shows no_track.
                    if (status == null || status.length() == 0) {
                        status = activity.getString(R.string.no_track);
                    } else {
                        if (audioService != null && audioService.getPlayerState() == PlayerState.Stopped &&
                            statusText != null &&
                            !statusText.equals(activity.getString(R.string.no_track))
                        ) {
                            status = "";
                        }
                    }
                    activity.setTitleText(status);
                } else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action)) {
                } else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action)) {
                    final String message = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
                    if (message != null) {
                        activity.setTitleText(message);
                    }
                }
            }
        }
    }

    /**
     * Installs playlists produced by the manager service as this screen's playlist, carrying over
     * the stored repeat and shuffle modes and syncing the playback service.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio141172 activity;

        public PlaylistManagerReceiver(Audio141172 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Decided before playlist is replaced. It is false with no service, or when the
                // service's playlist differs from the old one, and true when the service has none
                // or the same one. A true value implies audioService is non-null for the hand-over
                // below.
                boolean isSelectedPlaylist = true;
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSamePlaylist(playlist)) {
                    isSelectedPlaylist = false;
                }
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder shuffleMode = activity.getShuffleMode();
                final Playlist loaded = Audio141172_PlaylistManager.getPlaylist();
                if (loaded != null) {
                    activity.playlist = loaded;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(shuffleMode);
                    activity.syncServicePlaylist(activity.playlist);
                    updatePlaylistView(getListView());
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    // Only the loaded path writes the file here; the expand request already asked
                    // the manager to save through SAVE_AFTER_EXPANDING.
                    savePlaylistFile();
                    if (isSelectedPlaylist) {
                        audioService.setPlaylist(activity.playlist);
                        audioService.applyPlaylist();
                    }
                    activity.updateSeekBar();
                    // If this playlist is paused, the ticker starts as a Paused broadcast would
                    // start it.
                    if (audioService != null &&
                            activity.isPlayingThisPlaylist() &&
                            audioService.getPlayerState() == PlayerState.Paused) {
                        if (progressTicker != null) {
                            progressTicker.start();
                        }
                    }
                }
            } else if ("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // With no usable saved file, the playlist is built by expanding instead.
                activity.expandPlaylist();
            } else if ("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                boolean isSelectedPlaylist = true;
                if (audioService == null || audioService.getPlaylist() != null
                        && !audioService.getPlaylist().isSamePlaylist(playlist)) {
                    isSelectedPlaylist = false;
                }
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder shuffleMode = activity.getShuffleMode();
                final Playlist loaded = Audio141172_PlaylistManager.getPlaylist();
                if (loaded != null) {
                    activity.playlist = loaded;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(shuffleMode);
                    activity.syncServicePlaylist(activity.playlist);
                    updatePlaylistView(getListView());
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    if (isSelectedPlaylist) {
                        audioService.setPlaylist(activity.playlist);
                        audioService.applyPlaylist();
                    }
                }
                // The spinner is hidden even when no playlist came back.
                hideRefreshSpinner();
            } else if ("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            } else if ("com.mivorio.dev540689.app603002.Audio141172.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String status = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS");
                if (status != null) {
                    // Only ERROR_EXPANDING ends the spinner; other statuses are ignored.
                    PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
                    switch (playlistStatus) {
                        case ERROR_EXPANDING:
                            hideRefreshSpinner();
                            break;

                        default:
                            break;
                    }
                }
            }
        }
    }

    public class SetRingtoneReceiver extends BroadcastReceiver {
        final Audio141172 activity;

        public SetRingtoneReceiver(Audio141172 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            // Ringtone results are not shown on this screen.
            if ("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action)) {
            } else if ("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action)) {
            }
        }
    }

    /**
     * Saves an expandable playlist unless the manager is already saving or expanding, cancels
     * metadataTask, unbinds the service and unregisters the receivers. The cached title and seek
     * bar views are dropped so they are looked up again after the next start.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (playlistExpandable && !Audio141172_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistFile();
        }
        if (metadataTask != null) {
            metadataTask.cancel(true);
            metadataTask = null;
        }
        // unbind service
        if (serviceBound) {
            unbindService(audioConnection);
            serviceBound = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (setRingtoneReceiver != null) {
            unregisterReceiver(setRingtoneReceiver);
            setRingtoneReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        titleView = null;
        seekBar = null;
        hideRefreshSpinner();
        ActivityHelper.onStop(this);
    }

    @Override
    protected void onUserLeaveHint() {
        AudioService audio = audioService;
    }


}
