/*
 * Shows one playlist of audio tracks as a list with play, pause, previous, next, shuffle and
 * repeat controls, and drives playback through a bound AudioService by starting it with action
 * intents. The playlist comes either straight from resource arrays or, when expandable, from
 * Audio141159_PlaylistManager, which is asked by intent to load, expand or save it and whose
 * broadcasts Audio141159$PlaylistManagerReceiver turns back into syncServicePlaylist and
 * updateListAdapter calls. onStart binds the service and registers the three receivers, and onStop
 * undoes both and saves the playlist, so receivers act only while the activity is started. Shuffle
 * and repeat choices live in the shared preferences file named after AudioActivity, scroll
 * position in the activity's own preferences. Track info flows from the context menu through
 * dialog 3, a lookup task and postTrackInfo into the fields that dialog 2 displays.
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

public class Audio141159 extends SherlockListActivity implements View.OnClickListener {
    static boolean sLoggingEnabled = true;
    private static ActionBarHelper sActionBarHelper;
    private Audio141159$PlaylistManagerReceiver playlistReceiver;
    private CacheSyncTask3 trackInfoTask;
    private View trackInfoView;
    /**
     * Rotation of the default display, read at the end of onCreate; -1 until then.
     */
    private int displayRotation;
    /**
     * Set by onRetainNonConfigurationInstance and cleared again in onPause.
     */
    private boolean retainingConfig;
    /**
     * List scroll state from the saved bundle; onResume applies it once and then clears it.
     */
    private Parcelable listState;
    /**
     * The action bar refresh item, or null when refreshAction is false or the menu has not been
     * built yet; showProgressIndicator needs it to show the spinner.
     */
    private MenuItem refreshItem;
    /**
     * A progress request waiting for the refresh item: showProgressIndicator sets it when
     * refreshItem is null, onCreateOptionsMenu replays it, and onSaveInstanceState stores it as
     * StartProgressWhenActionReady.
     */
    private boolean progressActive;
    /**
     * Whether the options menu keeps its refresh item; it is set true whenever the playlist is
     * found to be expandable.
     */
    private boolean refreshAction;
    /**
     * Whether the playlist comes from the playlist manager rather than directly from resources; it
     * decides the reload in onRestart and the save in onStop.
     */
    private boolean playlistExpandable;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    private Audio141159$SetRingtoneReceiver ringtoneReceiver;
    /**
     * Added to list positions to get playlist indices in onListItemClick and the context menu
     * code; it stays 0 in this class.
     */
    private int listOffset;
    /**
     * True from a bindService call until onStop, so onStart does not bind again while a bind is
     * pending.
     */
    private boolean bindRequested;
    /**
     * Feature switches, all true from the constructor, that decide both which context menu entries
     * appear and whether their handlers act; shareMenuEnabled controls the share item in the
     * options menu.
     */
    private boolean ringtoneEnabled;
    private boolean notificationEnabled;
    private boolean alarmEnabled;
    private boolean shareContextEnabled;
    private boolean shareMenuEnabled;
    private Audio141159$AudioServiceReceiver audioServiceReceiver;
    /**
     * Created in the constructor and used to post track info results and error toasts back to the
     * activity's thread.
     */
    private final Handler handler;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    private StreamType streamType;
    boolean debugFlag;
    private Toast toast;
    /**
     * Texts for the track info dialog (id 2); setTrackInfo fills them and onSaveInstanceState and
     * onCreate carry them across recreation.
     */
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoDescription;
    /**
     * Item whose track info is being fetched; it is saved as GettingTrackInfo so a recreated
     * activity knows a lookup was under way, and postTrackInfo clears it.
     */
    AudioItem pendingItem;
    /**
     * The running lookup task, cancelled in onDestroy and cleared when a result is posted.
     */
    TrackInfoTask infoTask;
    AudioService audioService;
    /**
     * Uri compared by hasNewHtml: a live stream with this uri gets an empty result instead of a
     * new StreamInfoTask.
     */
    volatile String lastBadHtml;
    Playlist playlist;
    SeekBar seekBar;
    private ServiceConnection audioConnection;
    private ServiceConnection playlistConnection;
    AudioCacheService cacheService;
    /**
     * Last text passed to setTrackTitle; the receivers compare it with the no_track string before
     * clearing the title.
     */
    String statusText;
    /**
     * Started while the player is paused, and stopped on Preparing, Playing, Stopped and in
     * onDestroy.
     */
    ControlsTimer controlsTimer;
    /**
     * onStop unbinds only when this is true, then clears it together with bindRequested.
     */
    boolean isBound;
    AudioCacheStore playlistLoader;
    boolean showingTrackInfo;
    /**
     * -1 until onCreate reads the theme from MenuHelper.getThemeId.
     */
    int themeIndex;
    /**
     * Scroll offset of the track info dialog, captured in onSaveInstanceState only while the
     * dialog shows.
     */
    int trackInfoScrollY;
    /**
     * Posted on the seek bar one second ahead by refreshPlayback while the service is playing.
     */
    Runnable progressRunnable;
    boolean playerReady;
    /**
     * When true, the next updateListAdapter call may start track 0; onCreate resets it to false.
     */
    boolean needsRefresh;

    /**
     * Every feature switch starts true, and themeIndex and displayRotation start at -1 for not yet
     * read; the two service connections, the controls timer and the progress runnable are built
     * here around this activity so onStart and refreshPlayback can use them from their first call.
     */
    public Audio141159() {
        super();
        this.themeIndex = -1;
        this.displayRotation = -1;
        this.streamType = StreamType.STREAM;
        this.toast = null;
        this.isBound = false;
        this.bindRequested = false;
        this.ringtoneEnabled = true;
        this.notificationEnabled = true;
        this.alarmEnabled = true;
        this.shareContextEnabled = true;
        this.shareMenuEnabled = true;
        this.debugFlag = false;
        this.handler = new Handler();
        this.audioConnection = new PlayerServiceConnectionVariant(this);
        this.playlistConnection = new CacheServiceConnectionVariant(this);
        this.controlsTimer = new ControlsTimer(new BlinkRunnableVariant(this));
        this.progressRunnable = new ProgressUpdateRunnableVariant(this);
    }

    static {
        // One ActionBarHelper shared by all instances, consulted in onCreate for the home-as-up
        // setting.
        Audio141159.sActionBarHelper = new ActionBarHelper();
    }

    /**
     * Builds the title followed by album, artist and year in parentheses, joined by ", " and
     * skipping empty parts, appends the uri when shareable, and wraps the whole in the
     * listening_to string. With title "Song", album "A", no artist and year "1999" the inner text
     * is "Song (A, 1999)"; with only artist "Bob" it is "Song (Bob)". Without a title the uri
     * alone is used, and a null item or empty uri gives an empty inner text, though the result is
     * still the formatted listening_to string.
     */
    private String getNowPlayingText(AudioItem audioItem) {
        String album_year = null;
        if (audioItem != null) {
            String Title_Artist = audioItem.getTitle();
            if ((Title_Artist != null) && (Title_Artist.length() > 0)) {
                String Album = audioItem.getAlbum();
                String Artist = audioItem.getArtist();
                String Year = audioItem.getYear();

                boolean hasAlbum = false;
                if ((Album != null) && (Album.length() > 0)) {
                    hasAlbum = true;
                }

                boolean hasArtist = false;
                if ((Artist != null) && (Artist.length() > 0)) {
                    hasArtist = true;
                }

                boolean hasYear = false;
                if ((Year != null) && (Year.length() > 0)) {
                    hasYear = true;
                }

                if (hasAlbum || hasArtist || hasYear) {
                    album_year = Title_Artist + " (";
                    if (hasAlbum) {
                        album_year = album_year + Album;
                        if (hasArtist) {
                            album_year = album_year + ", " + Artist;
                        }
                        if (hasYear) {
                            album_year = album_year + ", " + Year;
                        }
                    } else if (hasArtist) {
                        album_year = album_year + Artist;
                        if (hasYear) {
                            album_year = album_year + ", " + Year;
                        }
                    } else if (hasYear) {
                        album_year = album_year + Year;
                    }
                    album_year = album_year + ")";
                } else {
                    album_year = Title_Artist;
                }
                // The branch above always leaves a non-empty text when a title exists, so the
                // space before the uri is always added here.
                if (audioItem.hasShareableUri()) {
                    if (album_year.length() > 0) {
                        album_year = album_year + " ";
                    }
                    album_year = album_year + audioItem.getUri();
                }
            } else {
                String title = audioItem.getUri();
                if ((title != null) && (title.length() > 0)) {
                    album_year = audioItem.getUri();
                } else {
                    album_year = "";
                }
            }
        } else {
            album_year = "";
        }
        return getString(R.string.listening_to, album_year);
    }

    /**
     * Checks run in a fixed order, each failure ending in a toast: external storage must be
     * mounted, a playlist present, the index valid, the track not a live stream, and type 1 needs
     * phone service. Only then is SetRingtoneService started with the item, the playlist folder
     * and the type. ringtoneType must be 1, 2 or 4, the codes getSoundTypeName accepts, because
     * the storage and live-stream messages call it and it throws for any other value.
     */
    private void setAsSound(int index, int ringtoneType) {
        final AudioItem item;

        if (!"mounted".equals(Environment.getExternalStorageState())) {
            String message = getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(ringtoneType));
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        } else if (playlist != null) {
            item = (playlist != null) && playlist.isValidIndex(index) ? playlist.getItem(index) : null;
            if (item != null) {
                if (item.getTrackType().isLiveStream()) {
                    String message = getString(R.string.unable_to_set_live_stream, getSoundTypeName(ringtoneType));
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                } else if ((!hasPhoneService()) && (ringtoneType == 1)) {
                    Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
                } else {
                    final Intent intent = new Intent(this, SetRingtoneService.class);
                    intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM", item);
                    intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
                    intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                    startService(intent);
                }
            } else {
                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * maxAgeMillis is the maximum age in milliseconds that the playlist manager is given for the saved
     * playlist file; onCreate passes 0 or one day (86400000).
     */
    private void loadPlaylist(long maxAgeMillis) {
        final Intent intent;

        // The request names the JSON file and the age limit; the playlist receiver registered in
        // onStart handles the manager's PLAYLIST_LOADED and PLAYLIST_NOT_LOADED broadcasts.
        intent = new Intent("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.action.LOAD", null, this, Audio141159_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141159_playlist.json");
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * The first call installs a PlaylistAdapter; later calls only give the existing adapter the
     * current playlist, so a reload keeps the same adapter. The list is then scrolled to the first
     * visible row and pixel offset that savePlaylistState stored in the activity preferences, 0
     * and 0 when none were saved. The listView argument only gates the work; scrolling always uses
     * getListView().
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio141159));
            } else {
                final PlaylistAdapter adapter = (PlaylistAdapter) this.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(this.playlist);
                }
            }

            final SharedPreferences preferences = this.getPreferences(0);
            int listIndex = 0;
            int listTop = 0;
            if (preferences != null) {
                listIndex = preferences.getInt("listIndex", 0);
                listTop = preferences.getInt("listTop", 0);
                this.getListView().setSelectionFromTop(listIndex, listTop);
            }
            // needsRefresh starts playback of track 0 only when the service is stopped, or paused on
            // another playlist, so a track that is playing, or paused on this playlist, is left
            // alone. The flag is then cleared.
            if ((this.needsRefresh) && (this.playlist != null) && (this.audioService != null)) {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if ((this.audioService.isStopped()) || ((this.audioService.isPaused()) && (samePlaylist == false))) {
                    this.playTrackAt(0);
                }

                this.needsRefresh = false;
            }
        }
    }

    // Fills the fields shown by the track info dialog.
    void setTrackInfo(AudioItem audioItem, PlaybackResult playbackResult) {
        // A null result or the empty result (compared by reference with PlaybackResult.empty())
        // leaves only the item title and an empty shoutcast text. Otherwise the title gains the
        // stream's song title after a blank line, and the shoutcast text lists online or offline
        // (non-zero status means online), current and unique listeners, peak, maximum and bitrate
        // on separate lines.
        if (playbackResult != null && playbackResult != PlaybackResult.empty()) {
            String property = System.getProperty("line.separator");
            if (playbackResult.getSongTitle().length() > 0) {
                this.trackInfoTitle = audioItem.getTitle() + property + property + playbackResult.getSongTitle();
            } else {
                this.trackInfoTitle = audioItem.getTitle();
            }
            this.trackInfoShoutcast = new StringBuilder()
                    .append(playbackResult.getStatus() != 0
                            ? this.getString(R.string.metadata_status_online)
                            : this.getString(R.string.metadata_status_offline))
                    .append(property)
                    .append(this.getString(R.string.metadata_current_listeners,
                            Integer.valueOf(playbackResult.getCurrentListeners()),
                            Integer.valueOf(playbackResult.getUniqueListeners()))).append(property)
                    .append(this.getString(R.string.metadata_peak_listeners,
                            Integer.valueOf(playbackResult.getPeakListeners()))).append(property)
                    .append(this.getString(R.string.metadata_max_listeners,
                            Integer.valueOf(playbackResult.getMaxListeners()))).append(property)
                    .append(this.getString(R.string.metadata_bitrate,
                            Integer.valueOf(playbackResult.getBitrate()))).toString();
        } else {
            this.trackInfoTitle = audioItem.getTitle();
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year are always emptied here, so onPrepareDialog hides their rows for
        // every item passed through this method.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        this.trackInfoDescription = audioItem.getDescription();
    }

    void postTrackInfo(final AudioItem audioItem, final PlaybackResult playbackResult) {
        // Clearing infoTask and pendingItem first ends the lookup, so onSaveInstanceState stops
        // saving GettingTrackInfo; the result is then handed to PlayTrackRunnableVariant through
        // the handler instead of being applied directly.
        this.infoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            this.handler.post(new PlayTrackRunnableVariant(this, audioItem, playbackResult));
        }
    }

    void updateShuffleIndicator(final PlayOrder playOrder) {
        final ImageView imageView;

        // Any order other than SHUFFLE shows the off icon, and nothing changes when the indicator
        // view is not in the layout.
        imageView = (ImageView) this.findViewById(R.id.indicator_shuffle);
        if (imageView != null) {
            switch (playOrder) {
                case SEQUENTIAL: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
                case SHUFFLE: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
                    break;
                }
            }
        }
    }

    private void setShuffleMode(final PlayOrder order, final String message) {
        if (this.playlist != null) {
            this.playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }

        // The service's playlist takes the same order; it is shuffled separately only when it is a
        // different object by equals, so one shared playlist is not shuffled twice.
        Playlist servicePlaylist = null;
        if (this.audioService != null) {
            servicePlaylist = this.audioService.getPlaylist();
        }

        if (servicePlaylist != null) {
            servicePlaylist.setPlayOrder(order);
            if ((order == PlayOrder.SHUFFLE) &&
                    ((this.playlist != null) ? (servicePlaylist.equals(this.playlist) == false) : true)) {
                servicePlaylist.shuffle();
            }
        }

        this.updateShuffleIndicator(order);

        // The name stored under PLAYLIST_MODE is what getShuffleMode and onPrepareOptionsMenu read
        // back; a null or empty message skips the toast, as the options menu passes null.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", order.name());
                edit.commit();
            }
        }
        if ((message != null) && (message.length() > 0)) {
            this.showToast(message);
        }
    }

    void updateRepeatIndicator(final RepeatMode repeatMode) {
        final ImageView imageView = (ImageView) this.findViewById(R.id.indicator_repeat);

        if (imageView != null) {
            switch (repeatMode) {
                case OFF: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
                case ONE_TRACK: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
                    break;
                }
                case ALL_TRACKS: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
                    break;
                }
                default: {
                    imageView.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
                    break;
                }
            }
        }
    }

    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }

        this.updateRepeatIndicator(repeatMode);

        // Stored under REPEAT_MODE for getRepeatMode; the service, the activity playlist and the
        // icon are updated first, so they change even when no preferences object is returned.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("REPEAT_MODE", repeatMode.name());
                edit.commit();
            }
        }
        if ((message != null) && (message.length() > 0)) {
            this.showToast(message);
        }
    }

    void updatePlayPauseButtons(final boolean playing) {
        // Pause shows only when playing is true and this playlist is the service's; otherwise play
        // shows. Visibility 8 is View.GONE and 0 is View.VISIBLE, so one button takes the place of
        // the other.
        boolean showPause = false;
        if (playing && this.isPlayingThisPlaylist()) {
            showPause = true;
        }
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            if (showPause) {
                this.playButton.setVisibility(8);
            } else {
                this.playButton.setVisibility(0);
            }
        }
        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            if (showPause) {
                this.pauseButton.setVisibility(0);
            } else {
                this.pauseButton.setVisibility(8);
            }
        }
    }

    boolean isCached(String uri) {
        // True only when the cache service is bound, the uri is non-empty and a file exists at the
        // path the cache service gives for it.
        return this.cacheService != null && uri != null && uri.length() > 0
                && new File(this.cacheService.getFilePath(uri)).exists();
    }

    boolean hasNewHtml(final String uri) {
        // Null gives false; any other uri gives true unless it equals lastBadHtml.
        return (uri == null) ? false : (!uri.equals(this.lastBadHtml));
    }

    void playTrackAt(int index) {
        if (this.playlist != null) {
            // The index is stored on the playlist even when the service is not bound, so the
            // current row still moves.
            this.playlist.setCurrentIndex(index);
        }

        // The item comes from the list adapter, which must already be installed; a null item stops
        // here.
        AudioItem item = (AudioItem) this.getListAdapter().getItem(index);
        if (item != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.applyPlaylist();
                // Auto advance is switched off before the play request, which carries the index as
                // TRACK_INDEX.
                this.audioService.setAutoAdvance(false);
                final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
                this.startService(intent);
                // Dropping trackTitleView makes the next refreshPlayback set the title from the
                // service again, since it only does so while the view reference is null.
                this.trackTitleView = null;
                // Binding uses flag 1 (BIND_AUTO_CREATE) and is skipped when already bound, in
                // which case the controls are refreshed at once.
                if (this.isBound == false) {
                    this.bindRequested = true;
                    this.bindService(intent, this.audioConnection, 1);
                } else {
                    this.refreshPlayback();
                }
            }
        }
    }

    // Hands a newly loaded playlist to the audio service, keeping the service's current track selected.
    void syncServicePlaylist(Playlist newPlaylist) {
        if (this.audioService != null && newPlaylist != null) {
            Playlist servicePlaylist = this.audioService.getPlaylist();
            if (servicePlaylist != null) {
                Playlist.checkState();
                // When the service holds a different object than the activity's playlist, it is
                // replaced only if it is the same playlist by isSamePlaylist; an unrelated
                // playlist returns here and the service keeps it.
                if (!servicePlaylist.equals((Object) this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        return;
                    }
                    // The service's own index is kept when its item there is still the service's
                    // current item; otherwise that item is searched in newPlaylist by item, then
                    // by uri. Example: service at index 3 with its current item X at 3 keeps 3
                    // even if X sits at 5 in newPlaylist; if the item at 3 differs, X's position 5
                    // is used.
                    int index = servicePlaylist.getCurrentIndex();
                    if (index == -1 || !AudioItem.isSameItem(servicePlaylist.getItem(index), this.audioService.getCurrentItem())) {
                        AudioItem item = this.audioService.getCurrentItem();
                        if (item != null) {
                            index = newPlaylist.indexOf(item);
                            if (index == -1) {
                                index = newPlaylist.indexOfUri(item.getUri());
                            }
                        } else {
                            index = -1;
                        }
                    }
                    // A -1 or out-of-range index leaves newPlaylist's own current index unchanged.
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // The player state is copied whenever the service had a playlist, so newPlaylist
                // reports the service's state.
                newPlaylist.setPlayerState(this.audioService.getPlayerState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.applyPlaylist();
        }
    }

    private void showToast(final String message) {
        if ((message != null) && message.length() > 0) {
            // One Toast (duration 0, LENGTH_SHORT) is created and reused, so a new message
            // replaces the text instead of making another toast.
            if (this.toast == null) {
                this.toast = Toast.makeText(this, "", 0);
            }
            if (this.toast != null) {
                this.toast.setText((CharSequence) message);
                this.toast.show();
            }
        }
    }

    private void setTimeTotal(final String text) {
        if (this.timeTotalView == null) {
            this.timeTotalView = (TextView) this.findViewById(R.id.time_total);
        }
        if (this.timeTotalView != null) {
            this.timeTotalView.setText((CharSequence) text);
        }
    }

    private String getSoundTypeName(final int soundType) {
        switch (soundType) {
            case 2: {
                return this.getString(R.string.notification_sound);
            }
            case 1: {
                return this.getString(R.string.ringtone);
            }
            case 4: {
                return this.getString(R.string.alarm_sound);
            }
            default: {
                // Any code other than 1, 2 or 4 throws; the context menu handlers pass only those
                // three.
                throw new IllegalArgumentException("Invalid type: " + soundType);
            }
        }
    }

    final void setTimeCurrent(final String text) {
        // The view is looked up lazily and kept; a layout without time_current makes this do
        // nothing.
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText((CharSequence) text);
        }
    }

    final void expandPlaylist() {
        final Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio141159_PlaylistManager.class);
        // The builder gets no resources here, only the fixed id, the persisted modes and this
        // class as owner; the resource array ids travel in the EXPAND intent together with the
        // FILENAME that loadPlaylist also uses and SAVE_AFTER_EXPANDING set.
        final Playlist playlist = new PlaylistExpander(this).setId("Audio141159/playlist_603002_540689_141159").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).setOwnerClassName(this.getClass().getName()).build();
        if (playlist != null) {
            Audio141159_PlaylistManager.setCurrentPlaylist(playlist);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", R.array.Audio141159_track_files);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio141159_track_titles);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio141159_track_descriptions);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio141159_track_types);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141159_playlist.json");
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
            // The spinner stays until the playlist receiver sees PLAYLIST_EXPANDED or an
            // ERROR_EXPANDING status.
            this.showProgressIndicator();
        } else {
            // If the builder returns null, the user is told and the list is shown with whatever
            // playlist the activity holds, which may be null.
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            this.updateListAdapter(this.getListView());
        }
    }

    final void setTrackTitle(final String statusText) {
        // statusText is updated even when the title view is missing, so the receivers' no_track
        // comparisons and onSaveInstanceState see the latest text.
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText((CharSequence) statusText);
        }
    }

    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
            // Defaults to OFF when nothing is stored, and a stored name that is not a RepeatMode
            // constant makes valueOf throw; the playlist and service fallbacks below are reached
            // only when no preferences object is returned.
            repeatMode = RepeatMode.valueOf(sharedPreferences.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (this.playlist != null) {
                repeatMode = this.playlist.getRepeatMode();
            } else if (this.audioService != null) {
                repeatMode = this.audioService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    final PlayOrder getShuffleMode() {
        PlayOrder order = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
            // Same lookup as getRepeatMode for PLAYLIST_MODE, defaulting to SEQUENTIAL.
            order = PlayOrder.valueOf(sharedPreferences.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
        }
        if (order == null) {
            if (this.playlist != null) {
                order = this.playlist.getPlayOrder();
            } else if (this.audioService != null) {
                order = this.audioService.getPlayOrder();
            } else {
                order = PlayOrder.SEQUENTIAL;
            }
        }
        return order;
    }

    private void savePlaylistState() {
        // Stores the first visible row and the pixel top of the first child (0 when the list has
        // no children), which updateListAdapter passes to setSelectionFromTop; the player state
        // name and current index are saved with them when a playlist exists.
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        final int top = (child == null) ? 0 : child.getTop();
        final SharedPreferences preferences = this.getPreferences(0);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                edit.putInt("listIndex", firstVisiblePosition);
                edit.putInt("listTop", top);
                if (this.playlist != null) {
                    edit.putString("playerState", this.playlist.getPlayerState().name());
                    edit.putInt("currentTrack", this.playlist.getCurrentIndex());
                }
                edit.commit();
            }
        }
    }

    final boolean isPlayingThisPlaylist() {
        // Gate for the receivers and the previous and next buttons: true only when the service
        // exists and holds this activity's playlist by isSamePlaylist.
        return (this.audioService != null) && (this.playlist != null) && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    private boolean hasPhoneService() {
        // A missing TelephonyManager counts as having phone service; phone type 0
        // (PHONE_TYPE_NONE) means none, which hides the ringtone menu entry and blocks type 1 in
        // setAsSound.
        final TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService("phone");
        return (telephonyManager == null) || (telephonyManager.getPhoneType() != 0);
    }

    private Intent buildShareIntent() {
        String trackTitle = "";

        // With a loaded track the text is the service's now-playing text wrapped in listening_to,
        // skipped when it equals no_track, plus the uri when shareable; without one, the activity
        // playlist's current item goes through getNowPlayingText. Example: now-playing "Song (A)"
        // with a shareable uri gives listening_to of "Song (A)", a space, then the uri.
        if ((this.audioService != null) && this.audioService.isTrackLoaded()) {
            String nowPlayingText = this.audioService.getNowPlayingText();
            if ((nowPlayingText != null) && (nowPlayingText.length() > 0) && (!nowPlayingText.equals(this.getString(R.string.no_track)))) {
                trackTitle = this.getString(R.string.listening_to, nowPlayingText);
            }
            AudioItem audioItem = this.audioService.getCurrentItem();
            if ((audioItem != null) && audioItem.hasShareableUri()) {
                if (trackTitle.length() > 0) {
                    trackTitle += " ";
                }
                trackTitle = trackTitle + audioItem.getUri();
            }
        } else if ((this.playlist != null) && (this.playlist.getCurrentIndex() != -1)) {
            trackTitle = this.getNowPlayingText(this.playlist.getCurrentItem());
        }

        // Empty text falls back to listening_to with the app title, so the shared text names at
        // least the app.
        if (trackTitle.length() == 0) {
            trackTitle = this.getString(R.string.listening_to, MenuHelper.getAppTitle(this, this.themeIndex));
        }

        Intent result = new Intent("android.intent.action.SEND");
        result.setType("text/plain");
        result.putExtra("android.intent.extra.TEXT", trackTitle);

        return result;
    }

    private void showProgressIndicator() {
        // With the refresh item present the spinner layout replaces it and no request stays
        // pending; without it, progressActive records the request for onCreateOptionsMenu.
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
            this.progressActive = false;
        } else {
            this.progressActive = true;
        }
    }

    final void hideProgressIndicator() {
        // Clears the pending flag too, so a menu built later does not show a stale spinner.
        if (this.refreshItem != null) {
            this.refreshItem.setActionView(null);
        }
        this.progressActive = false;
    }

    final void refreshPlayback() {
        // The seek bar is looked up on every call because onStop clears the reference.
        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            // Controls are live only while the service holds this playlist; otherwise the bar is
            // disabled and nothing else changes.
            if ((this.audioService != null) && (this.isPlayingThisPlaylist())) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isTrackLoaded()) {
                    this.seekBar.setMax(this.audioService.getDuration());
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
                    // A position or duration of -1 shows 0:00.
                    final int pos = this.audioService.getCurrentPosition();
                    if (pos != -1) {
                        this.seekBar.setProgress(pos);
                        this.setTimeCurrent(TimeFormat.format(pos));
                    } else {
                        this.seekBar.setProgress(0);
                        this.setTimeCurrent("0:00");
                    }
                    final int dur = this.audioService.getDuration();
                    if (dur != -1) {
                        this.setTimeTotal(TimeFormat.format(dur));
                    } else {
                        this.setTimeTotal("0:00");
                    }
                    if (this.audioService.isPlaying()) {
                        // Removing earlier posts first leaves a single pending progressRunnable,
                        // run one second later, and only while the service is playing.
                        this.seekBar.removeCallbacks(this.progressRunnable);
                        this.seekBar.postDelayed(this.progressRunnable, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                // A new seek listener is attached on each call, and the buttons follow the
                // service's playing state.
                this.seekBar.setOnSeekBarChangeListener(new SeekBarProgressListenerVariant(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    final void savePlaylist() {
        final Intent intent;

        intent = new Intent("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.action.SAVE", null, this, Audio141159_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141159_playlist.json");
        // The activity's playlist is registered as the manager's current playlist before the SAVE
        // request names the JSON file.
        Audio141159_PlaylistManager.setCurrentPlaylist(this.playlist);
        this.startService(intent);
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    public void onBackPressed() {
        ActivityHelper.onBackPressed(this);
        super.onBackPressed();
    }

    public void onClick(View view) {
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (this.audioService != null) {
                    // Play first gives the service this activity's playlist, then requests the
                    // playlist's current index (0 without a playlist) with PLAYER_TYPE 0.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.applyPlaylist();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    int trackIndex = 0;
                    if (this.playlist != null) {
                        trackIndex = this.playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.stop) {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // Previous and next go to the service only when it holds this playlist; otherwise
                // only the playlist's cursor moves and the rows are redrawn, with no playback.
                if (this.isPlayingThisPlaylist()) {
                    this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.movePrevious();
                    final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.next) {
                if (this.isPlayingThisPlaylist()) {
                    this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
                } else if (this.playlist != null) {
                    this.playlist.moveNext(AdvanceMode.MANUAL);
                    final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                    if (baseAdapter != null) {
                        baseAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                }
            } else if (id == R.id.indicator_shuffle_box) {
                // Shuffle toggles between SEQUENTIAL and SHUFFLE from the persisted value, with a
                // toast each time.
                if (this.getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Repeat cycles OFF to ONE_TRACK to ALL_TRACKS and back to OFF, each step
                // persisted and announced.
                RepeatMode repeatMode = this.getRepeatMode();
                switch (repeatMode) {
                    case OFF: {
                        this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                        break;
                    }
                    case ONE_TRACK: {
                        this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                        break;
                    }
                    case ALL_TRACKS: {
                        this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            // Item ids are list positions, as onCreateContextMenu adds them, so adding listOffset
            // gives the playlist index; the group id picks the action, and every handled group
            // returns true even when a check stops the action.
            final int index = itemId + this.listOffset;
            switch (menuItem.getGroupId()) {
                // Groups 1, 2 and 3 set the track as ringtone, notification or alarm sound with
                // type codes 1, 2 and 4, each only while its switch is on.
                case 1: {
                    if (this.ringtoneEnabled) {
                        this.setAsSound(index, 1);
                    }
                    return true;
                }
                case 2: {
                    if (this.notificationEnabled) {
                        this.setAsSound(index, 2);
                    }
                    return true;
                }
                case 3: {
                    if (this.alarmEnabled) {
                        this.setAsSound(index, 4);
                    }
                    return true;
                }
                // Sharing a row uses that item's text from getNowPlayingText, not the service's
                // current track, and toasts when the playlist or item is missing.
                case 4: {
                    if (this.shareContextEnabled) {
                        Intent shareIntent = null;
                        if (this.playlist != null) {
                            AudioItem audioItem = this.playlist.getItem(index);
                            if (audioItem != null) {
                                String trackTitle = this.getNowPlayingText(audioItem);

                                if (trackTitle.length() == 0) {
                                    trackTitle = this.getString(R.string.listening_to, MenuHelper.getAppTitle(this, this.themeIndex));
                                }

                                shareIntent = new Intent("android.intent.action.SEND");
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra("android.intent.extra.TEXT", trackTitle);
                            } else {
                                Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                            }
                        } else {
                            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                        }
                        if (shareIntent != null) {
                            this.startActivity(shareIntent);
                        }
                    }
                    return true;
                }
                // Groups 16 and 17 pause or stop only when the row is the current track of the
                // playlist the service holds; other rows are ignored.
                case 16: {
                    if (this.audioService != null) {
                        final boolean isCurrentTrack = (this.playlist != null) && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                        if (isCurrentTrack) {
                            this.audioService.applyPlaylist();
                            this.audioService.setAutoAdvance(false);
                            this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    return true;
                }
                case 17: {
                    if (this.audioService != null) {
                        final boolean isCurrentTrack = (this.playlist != null) && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                        if (isCurrentTrack) {
                            this.audioService.applyPlaylist();
                            this.audioService.setAutoAdvance(false);
                            this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                        }
                    }
                    return true;
                }
                case 18: {
                    // Group 18 rewinds to 0: it seeks the service when the row is the current
                    // track and resets the cache service's stored position for the row's uri; rows
                    // are redrawn only when a reset happened.
                    if (this.audioService != null && this.playlist != null) {
                        final boolean isCurrentTrack = (this.playlist != null) && this.playlist.isSamePlaylist(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(index);
                        boolean positionReset = false;
                        if (isCurrentTrack) {
                            this.audioService.applyPlaylist();
                            this.audioService.setAutoAdvance(false);
                            this.audioService.seekTo(0);
                            if (this.cacheService != null) {
                                this.cacheService.setPosition(this.playlist.getItemUri(index), 0);
                            }
                            positionReset = true;
                        } else if (this.cacheService != null) {
                            this.cacheService.setPosition(this.playlist.getItemUri(index), 0);
                            positionReset = true;
                        }
                        if (positionReset) {
                            final BaseAdapter baseAdapter = (BaseAdapter) this.getListAdapter();
                            if (baseAdapter != null) {
                                baseAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                    return true;
                }
                case 13: {
                    // Cancels the row's download only while the cache service is bound.
                    if ((this.playlist != null) && (this.cacheService != null)) {
                        final AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            this.cacheService.cancelDownload(audioItem.getUri());
                        }
                    }
                    return true;
                }
                case 19: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            // Deleting the cache calls the bound cache service directly, or else
                            // starts AudioCacheService with a DELETE intent for the uri.
                            if (this.cacheService != null) {
                                this.cacheService.deleteCache(audioItem.getUri());
                            } else {
                                final Intent intent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", audioItem.getUri());
                                this.startService(intent);
                            }
                        }
                    }
                    return true;
                }
                // Groups 15 and 14 both start playback of the row.
                case 15: {
                    this.playTrackAt(index);
                    return true;
                }
                case 14: {
                    this.playTrackAt(index);
                    return true;
                }
                // Groups 11 and 12 download only cacheable, non-live tracks; 11 passes true and 12
                // false as the last downloadAudio argument and as the AUTOPLAY extra of the
                // DOWNLOAD intent used when the cache service is not bound.
                case 11: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.downloadAudio(audioItem.getUri(), false, true);
                            } else {
                                final Intent intent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", true);
                                this.startService(intent);
                            }
                        }
                    }
                    return true;
                }
                case 12: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null && audioItem.isCacheable() && !audioItem.getTrackType().isLiveStream()) {
                            if (this.cacheService != null) {
                                this.cacheService.downloadAudio(audioItem.getUri(), false, false);
                            } else {
                                final Intent intent = new Intent("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                                intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", audioItem.getUri());
                                intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
                                this.startService(intent);
                            }
                        }
                    }
                    return true;
                }
                // Group 6 records the item and shows dialog 3; onPrepareDialog then starts the
                // lookup for pendingItem.
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            this.pendingItem = audioItem;
                            this.showDialog(3);
                        }
                    }
                    return true;
                }
            }
        }
        // Menu items with id -1 and unknown groups go to the superclass.
        return super.onContextItemSelected(menuItem);
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);

        // The controls layout is inflated into the stub; if inflation yields nothing the stub is
        // hidden (8 is View.GONE), otherwise the title text gets a fixed colour, with a parse
        // failure ignored.
        final ViewStub viewStub = (ViewStub) this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            viewStub.setInflatedId(-1);
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(8);
            } else {
                final TextView textView = (TextView) inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        int color = ColorParser.parse("#bebebe");
                        textView.setTextColor(color);
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }

        // Every control present in the layout routes clicks to onClick; missing ones are skipped.
        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            this.playButton.setOnClickListener((View.OnClickListener) this);
        }

        if (this.pauseButton == null) {
            this.pauseButton = (ImageButton) this.findViewById(R.id.pause);
        }
        if (this.pauseButton != null) {
            this.pauseButton.setOnClickListener((View.OnClickListener) this);
        }

        final ImageButton prevButton = (ImageButton) this.findViewById(R.id.prev);
        if (prevButton != null) {
            prevButton.setOnClickListener((View.OnClickListener) this);
        }
        final ImageButton nextButton = (ImageButton) this.findViewById(R.id.next);
        if (nextButton != null) {
            nextButton.setOnClickListener((View.OnClickListener) this);
        }

        final View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
        if (shuffleBox != null) {
            shuffleBox.setOnClickListener((View.OnClickListener) this);
        }
        final View repeatBox = this.findViewById(R.id.indicator_repeat_box);
        if (repeatBox != null) {
            repeatBox.setOnClickListener((View.OnClickListener) this);
        }

        if (this.themeIndex == -1) {
            this.themeIndex = MenuHelper.getThemeId(this);
        }
        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {

            MenuHelper.configureActionBar(supportActionBar, Audio141159.sActionBarHelper.shouldUseHomeAsUp(this, "list"));

            switch (this.themeIndex) {
                default: {
                    break;
                }
            }
        }

        final ListView listView = this.getListView();
        // Registering the list for context menus lets onCreateContextMenu and
        // onContextItemSelected act on long-pressed rows.
        this.registerForContextMenu(listView);
        this.backgroundImage = (ImageView) this.findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.load(this.backgroundImage, this.getResources(), R.drawable.audio141159_background_image);
        }

        final View frostingView = this.findViewById(R.id.background_frosting);
        if (frostingView != null) {
            frostingView.setBackgroundColor(2134061875);
        }

        // restoringTrackInfo is true when a track info lookup or dialog is being restored; a fresh start instead
        // lets a saved playlist up to one day old be reused.
        boolean restoringTrackInfo = false;
        // A saved bundle brings back the track info fields, the title, the progress and refresh
        // flags and the lookup item, under the keys written in onSaveInstanceState.
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastBadHtml = bundle.getString("LastBad7Html");
            final String debugMessage = "got mLastBad7Html: " + this.lastBadHtml;
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            if (this.pendingItem != null) {
                restoringTrackInfo = true;
            } else {
                restoringTrackInfo = this.showingTrackInfo;
            }
            this.trackInfoTitle = bundle.getString("TrackInfoTitle");
            this.trackInfoAlbum = bundle.getString("TrackInfoAlbum");
            this.trackInfoArtist = bundle.getString("TrackInfoArtist");
            this.trackInfoYear = bundle.getString("TrackInfoYear");
            this.trackInfoShoutcast = bundle.getString("TrackInfoShoutcast");
            this.trackInfoDescription = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                this.setTrackTitle(this.statusText);
            }
            this.progressActive = bundle.getBoolean("StartProgressWhenActionReady");
            this.refreshAction = bundle.getBoolean("NeedRefreshAction");
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.needsRefresh = false;

        // When the manager is idle, an expandable playlist is requested from it and arrives later
        // through the playlist receiver, while a fixed one is built from the four resource arrays
        // and shown at once.
        if (!Audio141159_PlaylistManager.isLoadingOrExpanding(this)) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio141159_track_types, R.array.Audio141159_track_files);
            if (this.playlistExpandable) {
                this.refreshAction = true;
                long maxAgeMillis = 0L;
                if ((this.showingTrackInfo == false) && (restoringTrackInfo == false)) {
                    maxAgeMillis = 86400000L;
                }
                this.loadPlaylist(maxAgeMillis);
            } else {
                this.playlist = new PlaylistExpander(this).setId("Audio141159/playlist_603002_540689_141159").setResources((Context) this, R.array.Audio141159_track_files, R.array.Audio141159_track_titles, R.array.Audio141159_track_descriptions, R.array.Audio141159_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).setOwnerClassName(this.getClass().getName()).build();
                this.updateListAdapter(listView);
            }
        } else {
            // While the manager is still loading or expanding no new request is sent; a fresh
            // start only recomputes the expandable flag, and an expansion in progress shows the
            // spinner.
            if (bundle == null) {
                this.playlistExpandable = (this.refreshAction = Playlist.isExpandable(this, R.array.Audio141159_track_types, R.array.Audio141159_track_files));
            }
            if (Audio141159_PlaylistManager.isExpanding(this)) {
                this.showProgressIndicator();
            }
        }
        // Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust media volume on this
        // screen.
        this.setVolumeControlStream(3);
        ActivityHelper.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        UiHelper.init(this);
        final Display defaultDisplay = ((WindowManager) this.getSystemService("window")).getDefaultDisplay();
        if (defaultDisplay != null) {
            this.displayRotation = defaultDisplay.getRotation();
        }
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        // Entries use the row position as item id so onContextItemSelected can add listOffset
        // again; nothing is added for an index outside the playlist, the track info entry needs a
        // non-null item, and the ringtone entry also needs phone service.
        int index = adapterContextMenuInfo.position + this.listOffset;
        if ((this.playlist != null) && this.playlist.isValidIndex(index)) {
            AudioItem audioItem = this.playlist.getItem(index);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
            if (ringtoneEnabled && hasPhoneService()) {
                contextMenu.add(1, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_ringtone);
            }
            if (notificationEnabled) {
                contextMenu.add(2, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_notification_sound);
            }
            if (alarmEnabled) {
                contextMenu.add(3, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_alarm_sound);
            }
            if (shareContextEnabled) {
                contextMenu.add(4, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_share);
            }
        }
    }

    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            // Dialog 3 is the indeterminate progress shown during a track info lookup, with a
            // cancel listener.
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog((Context) this);
                progressDialog.setMessage((CharSequence) this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                progressDialog.setOnCancelListener(new CancelTaskListener(this));
                return (Dialog) progressDialog;
            }
            case 0: {
                return DialogFactory.create(this);
            }
            case 2: {
                // Dialog 2 keeps its inflated view in trackInfoView so onPrepareDialog can fill it
                // and onSaveInstanceState can read its scroll position.
                this.trackInfoView = LayoutInflater.from((Context) this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder((Context) this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new DismissClickListener2(this)).setOnCancelListener(new CancelListener(this)).create();
            }
            default: {
                return super.onCreateDialog(id);
            }
        }
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        final MenuInflater supportMenuInflater = this.getSupportMenuInflater();
        supportMenuInflater.inflate(R.menu.audio_list_options_menu, menu);

        if (this.shareMenuEnabled) {
            final MenuItem item = menu.findItem(R.id.share);
            if (item != null) {
                final ShareActionProvider shareActionProvider = (ShareActionProvider) item.getActionProvider();
                if (shareActionProvider != null) {
                    shareActionProvider.setShareHistoryFileName("share_history.xml");
                    // The share intent is built when the menu is created, so its text reflects the
                    // track at that moment.
                    shareActionProvider.setShareIntent(this.buildShareIntent());
                }
            }
        } else {
            menu.removeItem(R.id.share);
        }
        supportMenuInflater.inflate(R.menu.default_options_menu, menu);
        // refreshItem is kept only when the refresh action is wanted; a progress request made
        // before the menu existed is replayed now.
        if (this.refreshAction) {
            this.refreshItem = menu.findItem(R.id.refresh);
            if (this.progressActive) {
                this.showProgressIndicator();
            }
        } else {
            this.refreshItem = null;
            menu.removeItem(R.id.refresh);
        }
        return super.onCreateOptionsMenu(menu);
    }

    protected void onDestroy() {
        ActivityHelper.onDestroy(this);
        super.onDestroy();
        controlsTimer.stop();

        final AudioService audioService = this.audioService;

        // The lookup task is cancelled and the references to the service and to the background
        // image's drawables are released.
        if (this.infoTask != null) {
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        final int index = position + this.listOffset;
        // Negative indices are ignored; any other index is played.
        if (index >= 0) {
            this.playTrackAt(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean handled = false;
        switch (item.getItemId()) {
            case R.id.stop: {
                if (this.audioService != null) {
                    this.startService(new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass()));
                }
                handled = true;
                break;
            }
            case R.id.refresh: {
                // Refresh saves the scroll position first, then re-expands the playlist from
                // resources.
                this.savePlaylistState();
                this.expandPlaylist();
                handled = true;
                break;
            }
            case R.id.share: {
                this.startActivity(this.buildShareIntent());
                handled = true;
                break;
            }
            // Shuffle items leave handled false, so MenuHelper.handleOptionsItem and the
            // superclass still see them after the mode changes.
            case R.id.shuffle_mode_on: {
                this.setShuffleMode(PlayOrder.SHUFFLE, null);
                break;
            }
            case R.id.shuffle_mode_off: {
                this.setShuffleMode(PlayOrder.SEQUENTIAL, null);
                break;
            }
            case R.id.repeat_mode_off: {
                // Repeat items count as handled only with a playlist; otherwise the mode is not
                // changed and they fall through to MenuHelper and the superclass.
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.OFF, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_single: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ONE_TRACK, null);
                    handled = true;
                }
                break;
            }
            case R.id.repeat_mode_all: {
                if (this.playlist != null) {
                    this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
                    handled = true;
                }
                break;
            }
            case R.id.goto_current_track: {
                if (this.playlist != null) {
                    final AudioService audioService = this.audioService;
                }
                Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
                handled = true;
                break;
            }
            default: {
                break;
            }
        }
        return handled || MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        ActivityHelper.onPause(this);
        super.onPause();
        // The scroll position is saved on every pause for updateListAdapter to restore.
        this.savePlaylistState();
        this.retainingConfig = false;
    }

    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            // Dialog 2 is filled only while showingTrackInfo is set. Each optional section
            // (artist, album, year, shoutcast, description) has a heading, a divider line and a
            // text; all three show when the text is non-empty and are hidden with 8 (View.GONE)
            // otherwise.
            if (this.showingTrackInfo) {
                if (this.trackInfoView != null) {
                    final TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        // An empty or null title shows the track_has_no_title text instead.
                        if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                            titleText.setText((CharSequence) this.trackInfoTitle);
                        } else {
                            titleText.setText((CharSequence) this.getString(R.string.track_has_no_title));
                        }
                    }

                    final View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
                    final View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
                    final TextView artistText = (TextView) this.trackInfoView.findViewById(R.id.artist_text);
                    if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(0);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(0);
                        }
                        if (artistText != null) {
                            artistText.setText((CharSequence) this.trackInfoArtist);
                            artistText.setVisibility(0);
                        }
                    } else {
                        if (artistHeading != null) {
                            artistHeading.setVisibility(8);
                        }
                        if (artistLine != null) {
                            artistLine.setVisibility(8);
                        }
                        if (artistText != null) {
                            artistText.setVisibility(8);
                        }
                    }

                    final View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
                    final View albumLine = this.trackInfoView.findViewById(R.id.album_line);
                    final TextView albumText = (TextView) this.trackInfoView.findViewById(R.id.album_text);
                    if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(0);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(0);
                        }
                        if (albumText != null) {
                            albumText.setText((CharSequence) this.trackInfoAlbum);
                            albumText.setVisibility(0);
                        }
                    } else {
                        if (albumHeading != null) {
                            albumHeading.setVisibility(8);
                        }
                        if (albumLine != null) {
                            albumLine.setVisibility(8);
                        }
                        if (albumText != null) {
                            albumText.setVisibility(8);
                        }
                    }

                    final View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
                    final View yearLine = this.trackInfoView.findViewById(R.id.year_line);
                    final TextView yearText = (TextView) this.trackInfoView.findViewById(R.id.year_text);
                    if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(0);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(0);
                        }
                        if (yearText != null) {
                            yearText.setText((CharSequence) this.trackInfoYear);
                            yearText.setVisibility(0);
                        }
                    } else {
                        if (yearHeading != null) {
                            yearHeading.setVisibility(8);
                        }
                        if (yearLine != null) {
                            yearLine.setVisibility(8);
                        }
                        if (yearText != null) {
                            yearText.setVisibility(8);
                        }
                    }

                    final View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
                    final View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
                    final TextView shoutcastText = (TextView) this.trackInfoView.findViewById(R.id.shoutcast_text);
                    if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(0);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(0);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setText((CharSequence) this.trackInfoShoutcast);
                            shoutcastText.setVisibility(0);
                        }
                    } else {
                        if (shoutcastHeading != null) {
                            shoutcastHeading.setVisibility(8);
                        }
                        if (shoutcastLine != null) {
                            shoutcastLine.setVisibility(8);
                        }
                        if (shoutcastText != null) {
                            shoutcastText.setVisibility(8);
                        }
                    }

                    final View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
                    final View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
                    final TextView descriptionText = (TextView) this.trackInfoView.findViewById(R.id.description_text);
                    if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(0);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(0);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText((CharSequence) this.trackInfoDescription);
                            descriptionText.setVisibility(0);
                            final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // The scroll runnable is posted so it runs after the new
                                // description text is set.
                                scrollView.post(new ScrollRunnable2(this, scrollView));
                            }
                        }
                    } else {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(8);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(8);
                        }
                        if (descriptionText != null) {
                            descriptionText.setVisibility(8);
                        }
                    }
                }
            }
        } else if (id == 3) {
            // Dialog 3 starts the lookup for pendingItem: live streams use StreamInfoTask unless
            // the uri equals lastBadHtml, asset tracks use MetadataTask on an asset file
            // descriptor, and other tracks use MetadataLoadTask on the uri.
            final AudioItem pendingItem = this.pendingItem;
            if (pendingItem != null) {
                if (pendingItem.getTrackType().isLiveStream()) {
                    if (this.hasNewHtml(pendingItem.getUri())) {
                        this.pendingItem = pendingItem;
                        AudioItemCallback callback = new AudioItemCallback(this, pendingItem);
                        StreamInfoTask mTask = new StreamInfoTask(callback);
                        this.infoTask = mTask;
                        mTask.execute(new String[]{pendingItem.getUri()});
                    } else {
                        // A uri equal to lastBadHtml gets PlaybackResult.empty() at once, skipping
                        // the task.
                        this.postTrackInfo(pendingItem, PlaybackResult.empty());
                    }
                } else {
                    this.pendingItem = pendingItem;
                    TrackInfoCallback3 callback = new TrackInfoCallback3(this, pendingItem);
                    if (pendingItem.isAsset()) {
                        MetadataTask mTask = new MetadataTask(callback);
                        this.infoTask = mTask;
                        try {
                            String fileName = pendingItem.getUri();
                            // Asset paths are relative to the playlist folder: folder "audio" and
                            // uri "t1.mp3" open "audio/t1.mp3", while a null or empty folder uses
                            // the uri as is.
                            String baseFolder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            if (baseFolder != null && !"".equals(baseFolder)) {
                                fileName = baseFolder + "/" + fileName;
                            }
                            mTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(fileName)});
                        } catch (IOException ex) {
                            // When the asset cannot be opened, the lookup state is cleared and
                            // UpdateTrackRunnable is posted with the item.
                            ex.printStackTrace();
                            this.infoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                this.handler.post(new UpdateTrackRunnable(this, pendingItem));
                            }
                        }
                    } else {
                        MetadataLoadTask mTask = new MetadataLoadTask(callback);
                        this.infoTask = mTask;
                        mTask.execute(new String[]{pendingItem.getUri()});
                    }
                }
            } else {
                // Without a pending item, ToastErrorRunnable is posted instead of starting a task.
                if (this.handler != null) {
                    this.handler.post(new ToastErrorRunnable(this));
                }
            }
        }
    }

    public boolean onPrepareOptionsMenu(final Menu menu) {
        int shuffleItemId = 0;
        final MenuItem item = menu.findItem(R.id.shuffle_mode);
        if (item != null) {
            SubMenu subMenu = item.getSubMenu();
            if (subMenu != null) {
                // The submenu entry matching the persisted shuffle mode is checked: SEQUENTIAL
                // checks the off entry, anything else the on entry.
                PlayOrder order = this.getShuffleMode();
                if (order == PlayOrder.SEQUENTIAL) {
                    shuffleItemId = R.id.shuffle_mode_off;
                } else {
                    shuffleItemId = R.id.shuffle_mode_on;
                }
                final MenuItem shuffleChoice = subMenu.findItem(shuffleItemId);
                if (shuffleChoice != null) {
                    shuffleChoice.setChecked(true);
                }
            }
        }

        final MenuItem repeatItem = menu.findItem(R.id.repeat_mode);
        if (repeatItem != null) {
            final SubMenu repeatSubMenu = repeatItem.getSubMenu();
            if (repeatSubMenu != null) {
                RepeatMode mode = this.getRepeatMode();
                int repeatItemId;
                // ONE_TRACK, ALL_TRACKS and OFF map to their own entries; any other value checks
                // the off entry.
                switch (mode) {
                    case ONE_TRACK: {
                        repeatItemId = R.id.repeat_mode_single;
                        break;
                    }
                    case ALL_TRACKS: {
                        repeatItemId = R.id.repeat_mode_all;
                        break;
                    }
                    case OFF: {
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                    }
                    default: {
                        repeatItemId = R.id.repeat_mode_off;
                        break;
                    }
                }
                final MenuItem repeatChoice = repeatSubMenu.findItem(repeatItemId);
                if (repeatChoice != null) {
                    repeatChoice.setChecked(true);
                }
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }

    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityHelper.onRestart();
            // On return, an EXPANDED status re-runs expansion and a SAVED status reloads the JSON
            // file with a one-day age limit; other statuses send nothing.
            final PlaylistStatus status = Audio141159_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // getParcelable returns null when listState is absent, and onResume then skips restoring.
        this.listState = bundle.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        // Applies the list state restored by onRestoreInstanceState once, then drops it.
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityHelper.onResume(this);
    }

    public Object onRetainNonConfigurationInstance() {
        // Marks that a configuration change is retaining state; onPause clears the mark.
        this.retainingConfig = true;
        return super.onRetainNonConfigurationInstance();
    }

    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        // GettingTrackInfo is written only while a lookup is pending, so onCreate can tell a
        // lookup in progress from a finished one.
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        bundle.putString("LastBad7Html", this.lastBadHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        // The dialog's scroll offset is read and written only while the dialog shows.
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View viewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                this.trackInfoScrollY = viewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoDescription);
        bundle.putBoolean("StartProgressWhenActionReady", this.progressActive);
        bundle.putBoolean("NeedRefreshAction", this.refreshAction);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    protected void onStart() {
        super.onStart();
        ActivityHelper.onStart(this);
        final ActionBar supportActionBar = this.getSupportActionBar();
        switch (this.themeIndex) {
            default: {
            }
        }

        // The stream type is re-read from preferences on each start.
        this.streamType = PodcastPreferences.getStreamType(this);

        // Binds with flag 1 (BIND_AUTO_CREATE) unless already bound or a bind is pending.
        if ((this.isBound == false) && (this.bindRequested == false)) {
            this.bindRequested = true;
            final Intent intent = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioConnection, 1);
        }

        // Each receiver is created and registered only when null; onStop unregisters and nulls all
        // three, so each registration pairs with one stop.
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio141159$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }

        if (this.ringtoneReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
            intentFilter.addAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.ringtoneReceiver = new Audio141159$SetRingtoneReceiver(this);
            if (this.ringtoneReceiver != null) {
                this.registerReceiver(this.ringtoneReceiver, intentFilter);
            }
        }

        if (this.playlistReceiver == null) {
            final IntentFilter playlistFilter = new IntentFilter("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141159.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio141159$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, playlistFilter);
            }
        }

        // Refreshing last brings the seek bar and buttons up to date with the service's current
        // state.
        this.refreshPlayback();
    }

    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on stop unless the manager is already saving or
        // expanding.
        if ((this.playlistExpandable) && Audio141159_PlaylistManager.isSavingOrExpanding(this) == false) {
            this.savePlaylist();
        }
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        // Unbinding clears both flags so the next onStart binds again.
        if (this.isBound) {
            this.unbindService(this.audioConnection);
            this.isBound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.ringtoneReceiver != null) {
            this.unregisterReceiver(this.ringtoneReceiver);
            this.ringtoneReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // View references are dropped so refreshPlayback and setTrackTitle look them up again
        // after a restart, and the spinner is removed together with its pending request.
        this.trackTitleView = null;
        this.seekBar = null;
        this.hideProgressIndicator();
        ActivityHelper.onStop(this);
    }

    protected void onUserLeaveHint() {
        final AudioService audioService = this.audioService;
    }
}
