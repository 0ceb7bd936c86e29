/*
 * Manages one screen of audio tracks from creation to stop. onCreate either asks the playlist
 * manager service to load a saved JSON playlist, when the track resources need expanding, or
 * builds the playlist at once and shows it through PlaylistAdapter. onStart binds the audio
 * service and registers the two receivers, which feed state into the package-private fields such
 * as playlist, audioService, seekBar and statusText; onStop saves, unbinds and unregisters, so
 * those fields are live only between the two. Controls send intents to the service while it plays
 * this list and otherwise move only the local selection. Track info is fetched by a task that
 * onPrepareDialog starts for dialog 3, and setTrackInfo fills the fields that dialog 2 shows.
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
 * Activity that lists one playlist, drives the bound audio service and a playlist manager service,
 * and shows track info dialogs; it keeps its own Playlist copy and compares it with the service's
 * to decide what controls affect.
 */
public class Audio141160 extends SherlockListActivity implements View.OnClickListener {
    static boolean sLoggingEnabled = true;
    /**
     * One helper for all instances; onCreate asks it whether the action bar's home button acts as
     * Up on this "list" screen.
     */
    private static ActionBarHelper sActionBarHelper;
    private Audio141160$PlaylistManagerReceiver playlistReceiver;
    private SyncCacheTask trackInfoTask;
    private View trackInfoView;
    /**
     * ListView state saved in onSaveInstanceState and restored in onRestoreInstanceState; onResume
     * applies it once and then clears it, so a later resume does not jump back.
     */
    private Parcelable listState;
    /**
     * True when the track resources must be expanded by the playlist manager; it decides whether
     * onCreate loads a saved file, whether onRestart reloads, and whether onStop saves.
     */
    private boolean playlistExpandable;
    private ImageView backgroundImage;
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Added to adapter positions to get playlist indexes; this private field is never assigned in
     * this class, so it stays 0 and positions equal indexes.
     */
    private int listOffset;
    private boolean bindRequested;
    private Audio141160$AudioServiceReceiver audioServiceReceiver;
    /**
     * Created in the constructor on the activity's main thread, so every runnable posted to it
     * runs on the UI thread.
     */
    private final Handler handler;
    TextView timeCurrentView;
    private TextView timeTotalView;
    private TextView trackTitleView;
    boolean blinkVisible;
    private Toast toast;
    String trackInfoTitle;
    String trackInfoAlbum;
    String trackInfoArtist;
    String trackInfoYear;
    String trackInfoShoutcast;
    String trackInfoPath;
    /**
     * Track whose info is being fetched; set before dialog 3 opens, saved as GettingTrackInfo, and
     * cleared when a result is posted or the asset cannot be opened.
     */
    AudioItem pendingItem;
    /**
     * Running lookup, kept so onDestroy can cancel it; postTrackInfo and the asset failure path
     * set it back to null.
     */
    TrackInfoTask infoTask;
    AudioService audioService;
    /**
     * Declared volatile; hasNewHtml compares stream URIs with it, and it is carried across
     * recreation under the LastBad7Html key.
     */
    volatile String lastBadHtml;
    /**
     * The activity's own list; the playlist receiver replaces it, and isPlayingThisPlaylist
     * compares it with the service's to decide what the controls affect.
     */
    Playlist playlist;
    SeekBar seekBar;
    private ServiceConnection audioConnection;
    private ServiceConnection playlistConnection;
    AudioCacheService cacheService;
    /**
     * Last text passed to setTrackTitle, kept even when the title view is missing; saved as
     * StatusText and compared with no_track by the audio receiver.
     */
    String statusText;
    /**
     * Started when this playlist is paused and stopped in every other state and in onDestroy; the
     * audio receiver drives it directly.
     */
    ControlsTimer controlsTimer;
    /**
     * Cleared in onStop after unbinding; onStart and playTrackAt read it to avoid binding twice.
     */
    boolean isBound;
    /**
     * Whether dialog 2 should be filled by onPrepareDialog; saved and restored across recreation
     * and used by onCreate to pick the playlist's maximum age.
     */
    boolean showingTrackInfo;
    int trackInfoScrollY;
    Runnable progressRunnable;
    boolean playerReady;
    /**
     * When set, the next updateListAdapter call may start track 0; onCreate sets it to false.
     */
    boolean needsRefresh;

    /**
     * Index and rotation start at -1 so onCreate can tell that they have not been read yet.
     */
    public Audio141160() {
        super();
        this.toast = null;
        this.isBound = false;
        this.bindRequested = false;
        this.blinkVisible = false;
        this.handler = new Handler();
        // Each connection object is created once per instance, so the same ServiceConnection
        // reaches both bindService and unbindService, which Android needs to match them.
        this.audioConnection = new PlayerServiceConnection4(this);
        this.playlistConnection = new CacheServiceConnection7(this);
        this.controlsTimer = new ControlsTimer(new BlinkRunnable6(this));
        this.progressRunnable = new ProgressUpdater3(this);
    }

    static {
        Audio141160.sActionBarHelper = new ActionBarHelper();
    }

    /**
     * maxAgeMillis is the maximum age in milliseconds that the playlist manager is given for the saved
     * playlist file; onCreate passes 0 or one day (86400000).
     */
    private void loadPlaylist(long maxAgeMillis) {
        final Intent intent;

        // The same file name is used by savePlaylist and expandPlaylist, so load, save and expand
        // all refer to one saved playlist file.
        intent = new Intent("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.LOAD", null, this, Audio141160_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141160_playlist.json");
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
        this.startService(intent);
    }

    /**
     * Creates the adapter on the first call and afterwards only swaps in the playlist, so the
     * scroll position saved in preferences can be restored each time.
     */
    void updateListAdapter(ListView listView) {
        if (listView != null) {
            // The adapter is created only once; later calls keep it and swap in the current
            // playlist, so list views already attached keep their adapter.
            if (this.getListAdapter() == null) {
                this.setListAdapter(new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio141160));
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
                // Example: listIndex 12 with listTop -30 puts row 12 at the top, scrolled 30
                // pixels up, as savePlaylistState last recorded; 0 and 0 show the list from its
                // start.
                this.getListView().setSelectionFromTop(listIndex, listTop);
            }
            // needsRefresh starts playback of track 0 only when the service is stopped, or paused on
            // another playlist, so a track that is playing, or paused on this playlist, is left
            // alone. The flag is then cleared.
            if ((this.needsRefresh) && (this.playlist != null) && (this.audioService != null)) {
                boolean samePlaylist = this.playlist.isSamePlaylist(this.audioService.getPlaylist());
                if ((this.audioService.isStopped()) || ((this.audioService.isPaused()) && (samePlaylist == false))) {
                    // Example: with the service paused on another playlist, track 0 of this list
                    // starts; paused on this playlist, nothing is started and its paused track
                    // stays current.
                    this.playTrackAt(0);
                }

                this.needsRefresh = false;
            }
        }
    }

    // Fills the fields shown by the track info dialog.
    void setTrackInfo(AudioItem audioItem, PlaybackResult playbackResult) {
        // PlaybackResult.empty() is compared by identity, so an empty result shows the plain title
        // with no stream status block.
        if (playbackResult != null && playbackResult != PlaybackResult.empty()) {
            // Title and song title are joined by two line separators, which leaves one blank line
            // between them.
            String property = System.getProperty("line.separator");
            if (playbackResult.getSongTitle().length() > 0) {
                this.trackInfoTitle = audioItem.getTitle() + property + property + playbackResult.getSongTitle();
            } else {
                this.trackInfoTitle = audioItem.getTitle();
            }
            // A status of 0 reads as offline and any other value as online; the listener counts
            // and bitrate are boxed as format arguments for the string resources.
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
            // audioItem is dereferenced in both branches, so callers must pass a non-null item.
            this.trackInfoTitle = audioItem.getTitle();
            this.trackInfoShoutcast = "";
        }
        // Artist, album and year are always cleared here, so the dialog hides those rows for every
        // track.
        this.trackInfoArtist = "";
        this.trackInfoAlbum = "";
        this.trackInfoYear = "";
        // The item's description goes into trackInfoPath, which onPrepareDialog shows in the
        // description section of dialog 2.
        this.trackInfoPath = audioItem.getDescription();
    }

    /**
     * Clears the pending request before posting, so a saved state written after this point no
     * longer restarts the lookup.
     */
    void postTrackInfo(final AudioItem audioItem, final PlaybackResult playbackResult) {
        this.infoTask = null;
        this.pendingItem = null;
        if (this.handler != null) {
            // Posting defers the update to a later main-thread message, so the caller returns
            // before the dialog state changes.
            this.handler.post(new PlayTrackRunnable5(this, audioItem, playbackResult));
        }
    }

    void updateShuffleIndicator(final PlayOrder playOrder) {
        final ImageView imageView;

        // Returns without change when the indicator is not in the layout; any order other than
        // SHUFFLE shows the off icon.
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

    /**
     * When the service plays this same playlist instance it is shuffled only once, through
     * this.playlist; shuffling it again would reorder it twice.
     */
    private void setShuffleMode(final PlayOrder order, final String message) {
        if (this.playlist != null) {
            // Example: switching to SHUFFLE reorders this.playlist; when the service holds a
            // different Playlist object, that object is reordered on its own, so the two orders
            // can differ.
            this.playlist.setPlayOrder(order);
            if (order == PlayOrder.SHUFFLE) {
                this.playlist.shuffle();
            }
        }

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

        // The mode is stored under the file name shared with getShuffleMode, which reads it back
        // from there first.
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
            final SharedPreferences.Editor edit = sharedPreferences.edit();
            if (edit != null) {
                edit.putString("PLAYLIST_MODE", order.name());
                // commit returns after the write, so the getShuffleMode call made by the next tap
                // sees the new mode.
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
            // Unknown modes fall back to the off icon, as OFF does.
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

    /**
     * Unlike shuffle, repeat is passed to the service directly instead of through the service's
     * playlist, and is stored under REPEAT_MODE, the key getRepeatMode reads.
     */
    private void setRepeatMode(final RepeatMode repeatMode, final String message) {
        if (this.audioService != null) {
            this.audioService.setRepeatMode(repeatMode);
        }
        if (this.playlist != null) {
            this.playlist.setRepeatMode(repeatMode);
        }

        this.updateRepeatIndicator(repeatMode);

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

    /**
     * Pause shows only when the service is playing and the playlist is this activity's own; in
     * every other case play shows. 8 and 0 are View.GONE and View.VISIBLE.
     */
    void updatePlayPauseButtons(final boolean playing) {
        boolean showPause = false;
        if (playing && this.isPlayingThisPlaylist()) {
            showPause = true;
        }
        // The buttons are looked up only while still null, so this works when the receiver calls
        // it before onCreate's lookups are cached; after the call at most one of the two is
        // visible.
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

    /**
     * True only when the cache service is connected, the URI is non-empty and a file exists at the
     * path the cache service gives for it.
     */
    boolean isCached(String uri) {
        return this.cacheService != null && uri != null && uri.length() > 0
                && new File(this.cacheService.getFilePath(uri)).exists();
    }

    /**
     * Returns false for null, and also when the URI equals the stored lastBadHtml value, so that
     * stream skips the network metadata fetch.
     */
    boolean hasNewHtml(final String uri) {
        return (uri == null) ? false : (!uri.equals(this.lastBadHtml));
    }

    /**
     * The index is set on this.playlist before the adapter lookup, so the service receives the
     * playlist with that track already current. A service that is not yet bound is bound here, and
     * refreshPlayback runs only once it is bound.
     */
    void playTrackAt(int index) {
        if (this.playlist != null) {
            this.playlist.setCurrentIndex(index);
        }

        // The list adapter must already be set, since this lookup is unguarded; the same index
        // serves both the playlist and the adapter, so both must list the items in the same order.
        AudioItem item = (AudioItem) this.getListAdapter().getItem(index);
        if (item != null) {
            if (this.audioService != null) {
                this.audioService.setPlaylist(this.playlist);
                this.audioService.applyPlaylist();
                this.audioService.setAutoAdvance(false);
                final Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
                // startService keeps the service running apart from any binding; the same intent,
                // with the track index, is then used for the bind.
                this.startService(intent);
                // Clearing the cached view makes refreshPlayback reload the title from the
                // service.
                this.trackTitleView = null;
                if (this.isBound == false) {
                    this.bindRequested = true;
                    // 1 is Context.BIND_AUTO_CREATE, which creates the service if needed;
                    // refreshPlayback is not called on this path because the service is not yet
                    // connected.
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
                // When the service already holds this activity's playlist object, no index lookup
                // is needed and only the player state is copied below.
                if (!servicePlaylist.equals((Object) this.playlist)) {
                    if (!servicePlaylist.isSamePlaylist(newPlaylist)) {
                        // A service playing some unrelated playlist is left untouched: the method
                        // returns before any setPlaylist call.
                        return;
                    }
                    // Example: the service's index is 3, but its current item now sits at 5 in the
                    // new list; indexOf returns 5 and that becomes the new list's current index.
                    // If neither identity nor URI finds it, -1 fails isValidIndex and the new list
                    // keeps its own index.
                    int index = servicePlaylist.getCurrentIndex();
                    // If the service's index no longer points at its current item, the item is
                    // looked up in the new list, first as an object and then by URI; a current
                    // index of -1 is left as it is.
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
                    if (newPlaylist.isValidIndex(index)) {
                        newPlaylist.setCurrentIndex(index);
                    }
                }
                // Callers assign newPlaylist to this.playlist first, so this state is what
                // savePlaylistState later stores as playerState.
                newPlaylist.setPlayerState(this.audioService.getPlayerState());
            }
            this.audioService.setPlaylist(newPlaylist);
            this.audioService.applyPlaylist();
        }
    }

    /**
     * A single Toast is reused, so quick toggles replace the message rather than queuing several
     * toasts.
     */
    private void showToast(final String message) {
        if ((message != null) && message.length() > 0) {
            if (this.toast == null) {
                // 0 is Toast.LENGTH_SHORT; the text is set for each message, so the empty text
                // here is never shown.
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

    final void setTimeCurrent(final String text) {
        // The view is cached after its first lookup; onStop does not clear it, unlike
        // trackTitleView and seekBar.
        if (this.timeCurrentView == null) {
            this.timeCurrentView = (TextView) this.findViewById(R.id.time_current);
        }
        if (this.timeCurrentView != null) {
            this.timeCurrentView.setText((CharSequence) text);
        }
    }

    /**
     * The built playlist is placed in the manager's static slot before the service starts, because
     * the manager reads it from there. On failure the list is shown from the existing playlist.
     */
    final void expandPlaylist() {
        final Intent intent = new Intent("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio141160_PlaylistManager.class);
        // The playlist is built with the stored shuffle and repeat modes and the same id as the
        // list onCreate builds, but without track resources; those go to the manager as resource
        // ids.
        final Playlist playlist = new PlaylistExpander(this).setId("Audio141160/playlist_603002_540689_141160").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).setOwnerClassName(this.getClass().getName()).build();
        if (playlist != null) {
            Audio141160_PlaylistManager.setPlaylist(playlist);
            // The four track arrays go over as resource ids, the same ones onCreate uses when it
            // builds a list that needs no expanding.
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", R.array.Audio141160_track_files);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio141160_track_titles);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio141160_track_descriptions);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio141160_track_types);
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141160_playlist.json");
            intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            this.startService(intent);
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
            // On failure the adapter is given whatever this.playlist holds at this moment, so any
            // list already shown stays in place.
            this.updateListAdapter(this.getListView());
        }
    }

    final void setTrackTitle(final String statusText) {
        // statusText is updated even when the view is missing, so onSaveInstanceState and the
        // audio receiver see the latest title.
        this.statusText = statusText;
        if (this.trackTitleView == null) {
            this.trackTitleView = (TextView) this.findViewById(R.id.track_title);
        }
        if (this.trackTitleView != null) {
            this.trackTitleView.setText((CharSequence) statusText);
        }
    }

    /**
     * A stored name that matches no constant makes valueOf throw, so the fallbacks below run only
     * when preferences is null.
     */
    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
            // Example: with nothing stored, the default OFF name is read back and parsed, so a
            // fresh install starts with repeat off.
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
        // Same pattern as getRepeatMode under the PLAYLIST_MODE key; an empty store yields
        // SEQUENTIAL, so a fresh install starts in order.
        PlayOrder order = null;
        final SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
        if (sharedPreferences != null) {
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

    /**
     * Stores the first visible row and its pixel offset for updateListAdapter, plus the player
     * state and current index.
     */
    private void savePlaylistState() {
        final int firstVisiblePosition = this.getListView().getFirstVisiblePosition();
        final View child = this.getListView().getChildAt(0);
        // top is the pixel offset of the first visible row, negative when that row is partly
        // scrolled off; an empty list has no child and stores 0.
        final int top = (child == null) ? 0 : child.getTop();
        final SharedPreferences preferences = this.getPreferences(0);
        if (preferences != null) {
            final SharedPreferences.Editor edit = preferences.edit();
            if (edit != null) {
                // listIndex and listTop go into the activity's private preferences, the same store
                // updateListAdapter reads from.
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
        // Also false while the service is unbound or no playlist is loaded, so the controls then
        // act only on the local list.
        return (this.audioService != null) && (this.playlist != null) && this.playlist.isSamePlaylist(this.audioService.getPlaylist());
    }

    /**
     * The seek bar is looked up again on every call, because onStop clears it. It is enabled only
     * while the service plays this playlist, and a position or duration of -1 is shown as 0:00.
     */
    final void refreshPlayback() {
        this.seekBar = (SeekBar) this.findViewById(R.id.seekbar);
        if (this.seekBar != null) {
            if ((this.audioService != null) && (this.isPlayingThisPlaylist())) {
                this.seekBar.setEnabled(true);
                if (this.audioService.isTrackLoaded()) {
                    // The bar's maximum is the duration, so the positions in POSITION_CHANGED
                    // broadcasts map straight onto it.
                    this.seekBar.setMax(this.audioService.getDuration());
                    // The title is fetched only while trackTitleView is null, as it is after
                    // playTrackAt or onStop cleared it, so a normal refresh keeps the shown title.
                    if (this.trackTitleView == null) {
                        this.setTrackTitle(this.audioService.getNowPlayingText());
                    }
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
                        // Schedules a progress update one second later, but only while playing.
                        this.seekBar.removeCallbacks(this.progressRunnable);
                        this.seekBar.postDelayed(this.progressRunnable, 1000L);
                    }
                } else {
                    this.seekBar.setProgress(0);
                }
                // A new listener is installed on every refresh and replaces the previous one.
                this.seekBar.setOnSeekBarChangeListener(new SeekBarListener4(this));
                this.updatePlayPauseButtons(this.audioService.isPlaying());
            } else {
                this.seekBar.setEnabled(false);
            }
        }
    }

    final void savePlaylist() {
        final Intent intent;

        intent = new Intent("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.SAVE", null, this, Audio141160_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141160_playlist.json");
        // The manager reads the playlist from its static slot, so it is set before startService;
        // the PLAYLIST_SAVED broadcast that follows changes nothing on this screen.
        Audio141160_PlaylistManager.setPlaylist(this.playlist);
        this.startService(intent);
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
                    // Play always hands this.playlist to the service first, so pressing play takes
                    // the service over even when it was playing another playlist.
                    this.audioService.setPlaylist(this.playlist);
                    this.audioService.applyPlaylist();
                    Intent intent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
                    // When there is no playlist, track 0 is requested.
                    int trackIndex = 0;
                    if (this.playlist != null) {
                        // The current index is sent unchanged, including -1 when the playlist has
                        // no current track.
                        trackIndex = this.playlist.getCurrentIndex();
                    }
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", trackIndex);
                    intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    this.startService(intent);
                }
            } else if (id == R.id.pause) {
                if (this.audioService != null) {
                    // Pause sends no track index and does not change the service's playlist.
                    this.startService(new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass()));
                }
            } else if (id == R.id.prev) {
                // Prev and next go to the service only while it plays this list; otherwise only
                // the local selection moves and the row highlight is redrawn.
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
                // The toggle reads the stored mode, not the playlist's, so it follows what
                // setShuffleMode saved last.
                if (this.getShuffleMode() == PlayOrder.SEQUENTIAL) {
                    this.setShuffleMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
                } else {
                    this.setShuffleMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
                }
            } else if (id == R.id.indicator_repeat_box) {
                // Each tap moves the repeat mode OFF to ONE_TRACK to ALL_TRACKS and back to OFF.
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

    /**
     * Item ids carry list positions, and listOffset is added to turn a position into a playlist
     * index.
     */
    public boolean onContextItemSelected(final android.view.MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        if (itemId != -1) {
            // Example: row position 2 with listOffset 0 gives playlist index 2, the same index
            // onCreateContextMenu used to pick the menu's header.
            final int index = itemId + this.listOffset;
            switch (menuItem.getGroupId()) {
                // Stores the item before dialog 3 opens, because onPrepareDialog reads pendingItem
                // to start the metadata lookup.
                case 6: {
                    if (this.playlist != null) {
                        final AudioItem audioItem = this.playlist.getItem(index);
                        if (audioItem != null) {
                            audioItem.getTrackType().isLiveStream();
                            this.pendingItem = audioItem;
                            this.showDialog(3);
                        }
                    }
                    // Group 6 is reported as handled even when the item is missing, so super never
                    // sees it.
                    return true;
                }
            }
        }
        return super.onContextItemSelected(menuItem);
    }

    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.audio_list);

        final ViewStub viewStub = (ViewStub) this.findViewById(R.id.music_controls);
        if (viewStub != null) {
            viewStub.setLayoutResource(R.layout.music_controls);
            // An inflated id of -1 leaves the inflated layout with its own id.
            viewStub.setInflatedId(-1);
            // inflate replaces the stub with the controls layout; if it returns null the stub is
            // hidden and the control lookups below find nothing.
            final View inflate = viewStub.inflate();
            if (inflate == null) {
                viewStub.setVisibility(8);
            } else {
                final TextView textView = (TextView) inflate.findViewById(R.id.track_title);
                if (textView != null) {
                    try {
                        // A parse failure is caught and leaves the title's default colour.
                        int color = ColorParser.parse("#bebebe");
                        textView.setTextColor(color);
                    } catch (IllegalArgumentException ex) {
                    }
                }
            }
        }

        if (this.playButton == null) {
            this.playButton = (ImageButton) this.findViewById(R.id.play);
        }
        if (this.playButton != null) {
            // The activity itself is the listener for every control; onClick tells them apart by
            // view id.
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

        final ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            MenuHelper.configureActionBar(supportActionBar, Audio141160.sActionBarHelper.shouldUseHomeAsUp(this, "list"));
        }

        final ListView listView = this.getListView();
        // Registering makes long presses on rows build their menu in onCreateContextMenu.
        this.registerForContextMenu(listView);
        this.backgroundImage = (ImageView) this.findViewById(R.id.background_image);
        if (this.backgroundImage != null) {
            ImageLoader.load(this.backgroundImage, this.getResources(), R.drawable.audio141160_background_image);
        }

        final View frostingView = this.findViewById(R.id.background_frosting);
        if (frostingView != null) {
            // A packed ARGB colour int that overlays the background image.
            frostingView.setBackgroundColor(2134061875);
        }

        // restoringTrackInfo is true when a track info lookup or dialog is being restored; a fresh start instead
        // lets a saved playlist up to one day old be reused.
        boolean restoringTrackInfo = false;
        if (bundle != null) {
            this.showingTrackInfo = bundle.getBoolean("ShowingTrackInfo");
            this.lastBadHtml = bundle.getString("LastBad7Html");
            final String debugMessage = "got mLastBad7Html: " + this.lastBadHtml;
            this.pendingItem = (AudioItem) bundle.getParcelable("GettingTrackInfo");
            // A saved pendingItem means a lookup was running when the activity was destroyed, so
            // the restart is treated like restoring a shown dialog.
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
            this.trackInfoPath = bundle.getString("TrackInfoDescription");
            this.trackInfoScrollY = bundle.getInt("TrackInfoScrollY", 0);
            this.statusText = bundle.getString("StatusText");
            if (this.statusText != null) {
                // The restored title is shown at once, before any playlist or service state
                // arrives.
                this.setTrackTitle(this.statusText);
            }
            this.playlistExpandable = bundle.getBoolean("PlaylistIsExpandable");
        }
        this.needsRefresh = false;

        // While the manager is already loading or expanding, no new load starts; its broadcast
        // delivers the playlist.
        if (!Audio141160_PlaylistManager.isLoadingOrExpanding(this)) {
            // A list that needs no expanding is built here and shown at once; an expandable one
            // waits for the manager's broadcast before any adapter exists.
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio141160_track_types, R.array.Audio141160_track_files);
            if (this.playlistExpandable) {
                long maxAgeMillis = 0L;
                if ((this.showingTrackInfo == false) && (restoringTrackInfo == false)) {
                    maxAgeMillis = 86400000L;
                }
                this.loadPlaylist(maxAgeMillis);
            } else {
                this.playlist = new PlaylistExpander(this).setId("Audio141160/playlist_603002_540689_141160").setResources((Context) this, R.array.Audio141160_track_files, R.array.Audio141160_track_titles, R.array.Audio141160_track_descriptions, R.array.Audio141160_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(this.getShuffleMode()).setRepeatMode(this.getRepeatMode()).setOwnerClassName(this.getClass().getName()).build();
                this.updateListAdapter(listView);
            }
        } else if (bundle == null) {
            // When a load is already running, only the flag is recomputed, and only on a fresh
            // start; on recreation it keeps the value read from the bundle.
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio141160_track_types, R.array.Audio141160_track_files);
        }
        // 3 is AudioManager.STREAM_MUSIC, so the volume keys control the music volume.
        this.setVolumeControlStream(3);
        ActivityHelper.onCreate(this, (LinearLayout) this.findViewById(R.id.contentLayout));
        UiHelper.init(this);
    }

    public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        super.onCreateContextMenu(contextMenu, view, contextMenuInfo);
        // Items are added with the adapter position; onContextItemSelected adds listOffset again
        // to get the playlist index.
        final AdapterView.AdapterContextMenuInfo adapterContextMenuInfo = (AdapterView.AdapterContextMenuInfo) contextMenuInfo;
        int index = adapterContextMenuInfo.position + this.listOffset;
        // An index outside the playlist adds neither header nor item here.
        if ((this.playlist != null) && this.playlist.isValidIndex(index)) {
            AudioItem audioItem = this.playlist.getItem(index);
            if (audioItem != null) {
                contextMenu.setHeaderTitle(audioItem.getTitle());
                // Group 6, with the adapter position as the item id, which onContextItemSelected
                // turns back into a playlist index.
                contextMenu.add(6, adapterContextMenuInfo.position, 0, R.string.audio_context_menu_track_info);
            } else {
                contextMenu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        }
    }

    /**
     * Dialog ids: 2 shows track info, and 3 shows progress while track info is fetched.
     */
    protected Dialog onCreateDialog(final int id) {
        switch (id) {
            case 3: {
                final ProgressDialog progressDialog = new ProgressDialog((Context) this);
                progressDialog.setMessage((CharSequence) this.getString(R.string.getting_track_info));
                progressDialog.setIndeterminate(true);
                // Cancelling the progress dialog is handled by AltCancelTaskListener.
                progressDialog.setOnCancelListener(new AltCancelTaskListener(this));
                return (Dialog) progressDialog;
            }
            case 2: {
                // Android builds a managed dialog only once per id, so this inflated view is
                // reused for every later showing and is where onPrepareDialog and
                // onSaveInstanceState find its rows.
                this.trackInfoView = LayoutInflater.from((Context) this).inflate(R.layout.audio_track_info, null);
                return new AlertDialog.Builder((Context) this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new AltDismissClickListener(this)).setOnCancelListener(new AltCancelListener(this)).create();
            }
            default: {
                return super.onCreateDialog(id);
            }
        }
    }

    protected void onDestroy() {
        ActivityHelper.onDestroy(this);
        super.onDestroy();
        // The timer is stopped after super.onDestroy, so no timer run outlives the activity.
        controlsTimer.stop();

        final AudioService audioService = this.audioService;

        if (this.infoTask != null) {
            // Any running lookup is cancelled and the pending item dropped here, so a later
            // onSaveInstanceState would not save it.
            this.infoTask.cancel(true);
            this.infoTask = null;
        }
        this.pendingItem = null;
        this.audioService = null;
        if (this.backgroundImage != null) {
            // Both drawables are cleared so the view no longer refers to the background image.
            this.backgroundImage.setImageDrawable(null);
            this.backgroundImage.setBackgroundDrawable(null);
            this.backgroundImage = null;
        }
    }

    protected void onListItemClick(final ListView listView, final View view, final int position, final long id) {
        // Negative indexes are dropped. super is still called after playback starts.
        final int index = position + this.listOffset;
        if (index >= 0) {
            this.playTrackAt(index);
        }
        super.onListItemClick(listView, view, position, id);
    }

    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // The screen has no options menu: Up in the action bar is its only item, and MenuHelper
        // takes it back to the home screen.
        return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    protected void onPause() {
        ActivityHelper.onPause(this);
        super.onPause();
        // Saved on every pause, so the scroll position that updateListAdapter restores is always
        // the latest one.
        this.savePlaylistState();
    }

    protected void onPrepareDialog(final int id, final Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Each optional section, with its heading, divider and text, is hidden as a group when its
        // value is empty.
        if (id == 2) {
            // Fields are filled only while showingTrackInfo is set; otherwise the reused dialog
            // keeps what it last showed.
            if (this.showingTrackInfo) {
                if (this.trackInfoView != null) {
                    final TextView titleText = (TextView) this.trackInfoView.findViewById(R.id.title_text);
                    if (titleText != null) {
                        if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                            titleText.setText((CharSequence) this.trackInfoTitle);
                        } else {
                            // A null or empty title shows the track_has_no_title text instead of a
                            // blank line.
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
                    if (this.trackInfoPath != null && this.trackInfoPath.length() > 0) {
                        if (descriptionHeading != null) {
                            descriptionHeading.setVisibility(0);
                        }
                        if (descriptionLine != null) {
                            descriptionLine.setVisibility(0);
                        }
                        if (descriptionText != null) {
                            descriptionText.setText((CharSequence) this.trackInfoPath);
                            descriptionText.setVisibility(0);
                            final ScrollView scrollView = (ScrollView) this.trackInfoView.findViewById(R.id.scrollview);
                            if (scrollView != null) {
                                // Posted so the saved scroll position is applied after the dialog
                                // layout has run.
                                scrollView.post(new AltScrollRunnable(this, scrollView));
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
            // The field is copied to a local so that the task and the posted runnables keep this
            // item even if pendingItem is cleared meanwhile.
            final AudioItem pendingItem = this.pendingItem;
            if (pendingItem != null) {
                if (pendingItem.getTrackType().isLiveStream()) {
                    // Example: when a stream's URI equals lastBadHtml, no network task runs and an
                    // empty result is posted, so the dialog shows only the title.
                    if (this.hasNewHtml(pendingItem.getUri())) {
                        this.pendingItem = pendingItem;
                        AltItemCallback callback = new AltItemCallback(this, pendingItem);
                        StreamInfoTask mTask = new StreamInfoTask(callback);
                        this.infoTask = mTask;
                        mTask.execute(new String[]{pendingItem.getUri()});
                    } else {
                        this.postTrackInfo(pendingItem, PlaybackResult.empty());
                    }
                } else {
                    this.pendingItem = pendingItem;
                    AltTrackInfoCallback callback = new AltTrackInfoCallback(this, pendingItem);
                    if (pendingItem.isAsset()) {
                        MetadataTask mTask = new MetadataTask(callback);
                        this.infoTask = mTask;
                        try {
                            String fileName = pendingItem.getUri();
                            // Example: folder "music" with URI "a.mp3" opens asset "music/a.mp3";
                            // a null or empty folder opens the URI as given.
                            String baseFolder = (this.playlist != null) ? this.playlist.getFolder() : null;
                            if (baseFolder != null && !"".equals(baseFolder)) {
                                fileName = baseFolder + "/" + fileName;
                            }
                            // openFd throws IOException when the asset is missing or cannot be
                            // opened as a file descriptor, for example when it is stored
                            // compressed.
                            mTask.execute(new AssetFileDescriptor[]{this.getAssets().openFd(fileName)});
                        } catch (IOException ex) {
                            ex.printStackTrace();
                            // Both fields are cleared before the failure runnable is posted, so a
                            // saved state written afterwards does not restart a lookup that cannot
                            // succeed.
                            this.infoTask = null;
                            this.pendingItem = null;
                            if (this.handler != null) {
                                this.handler.post(new AltUpdateTrackRunnable(this, pendingItem));
                            }
                        }
                    } else {
                        MetadataLoadTask mTask = new MetadataLoadTask(callback);
                        this.infoTask = mTask;
                        mTask.execute(new String[]{pendingItem.getUri()});
                    }
                }
            } else {
                if (this.handler != null) {
                    // With no pending item no task starts and an error runnable is posted instead.
                    this.handler.post(new AltToastErrorRunnable(this));
                }
            }
        }
    }

    /**
     * When coming back from stopped, an expanded playlist is expanded again and a saved one is
     * reloaded with a one-day maximum age.
     */
    protected void onRestart() {
        super.onRestart();
        if (this.playlistExpandable) {
            ActivityHelper.onRestart();
            // Any other status reloads nothing, and the playlist already in memory stays.
            final PlaylistStatus status = Audio141160_PlaylistManager.getStatus(this);
            if (status == PlaylistStatus.EXPANDED) {
                this.expandPlaylist();
            } else if (status == PlaylistStatus.SAVED) {
                this.loadPlaylist(86400000L);
            }
        }
    }

    protected void onRestoreInstanceState(final Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Only stored here; onResume applies it, after onStart has rebound and refreshed.
        this.listState = bundle.getParcelable("listState");
    }

    protected void onResume() {
        super.onResume();
        if (this.listState != null) {
            this.getListView().onRestoreInstanceState(this.listState);
            this.listState = null;
        }
        ActivityHelper.onResume(this);
    }

    /**
     * A pending lookup is saved so onCreate can reopen it, and the dialog scroll position is saved
     * only while that dialog shows.
     */
    public void onSaveInstanceState(final Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // The list state is also kept in listState, so the onResume that follows a save without
        // recreation applies it again.
        this.listState = this.getListView().onSaveInstanceState();
        bundle.putParcelable("listState", this.listState);
        if (this.pendingItem != null) {
            bundle.putParcelable("GettingTrackInfo", this.pendingItem);
        }
        bundle.putString("LastBad7Html", this.lastBadHtml);
        bundle.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
        if (this.showingTrackInfo && this.trackInfoView != null) {
            final View viewById = this.trackInfoView.findViewById(R.id.scrollview);
            if (viewById != null) {
                // The scroll offset is read from the live dialog so onPrepareDialog can restore it
                // after recreation.
                this.trackInfoScrollY = viewById.getScrollY();
                bundle.putInt("TrackInfoScrollY", this.trackInfoScrollY);
            }
        }
        bundle.putString("TrackInfoTitle", this.trackInfoTitle);
        bundle.putString("TrackInfoAlbum", this.trackInfoAlbum);
        bundle.putString("TrackInfoArtist", this.trackInfoArtist);
        bundle.putString("TrackInfoYear", this.trackInfoYear);
        bundle.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
        bundle.putString("TrackInfoDescription", this.trackInfoPath);
        bundle.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
        bundle.putString("StatusText", this.statusText);
    }

    protected void onStart() {
        super.onStart();
        ActivityHelper.onStart(this);

        // bindRequested stops a second bind while the first connection is still pending; onStop
        // resets both flags.
        if ((this.isBound == false) && (this.bindRequested == false)) {
            this.bindRequested = true;
            // Bound with the START action and player type 0, the same type the play button sends.
            final Intent intent = new Intent("com.mivorio.dev540689.app603002.audio.action.START", null, this, AudioService.class);
            intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
            this.bindService(intent, this.audioConnection, 1);
        }

        // Receivers are created only when null and are unregistered in onStop, so each start
        // registers each receiver exactly once.
        if (this.audioServiceReceiver == null) {
            final IntentFilter intentFilter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            intentFilter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            intentFilter.addCategory("android.intent.category.DEFAULT");
            this.audioServiceReceiver = new Audio141160$AudioServiceReceiver(this);
            if (this.audioServiceReceiver != null) {
                this.registerReceiver(this.audioServiceReceiver, intentFilter);
            }
        }

        if (this.playlistReceiver == null) {
            final IntentFilter playlistFilter = new IntentFilter("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_LOADED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_SAVED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            playlistFilter.addAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.ERROR");
            playlistFilter.addCategory("android.intent.category.DEFAULT");
            this.playlistReceiver = new Audio141160$PlaylistManagerReceiver(this);
            if (this.playlistReceiver != null) {
                this.registerReceiver(this.playlistReceiver, playlistFilter);
            }
        }

        // Runs on every start because onStop cleared seekBar and trackTitleView; it looks the bar
        // up again and reloads the title from the service if it is connected.
        this.refreshPlayback();
    }

    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on stop unless the manager is already saving or
        // expanding it.
        if ((this.playlistExpandable) && Audio141160_PlaylistManager.isSavingOrExpanding(this) == false) {
            // The save goes through the manager's static slot, as in savePlaylist.
            this.savePlaylist();
        }
        if (this.trackInfoTask != null) {
            this.trackInfoTask.cancel(true);
            this.trackInfoTask = null;
        }
        if (this.isBound) {
            // The connection object is the same one passed to bindService; both flags are reset so
            // the next onStart binds again.
            this.unbindService(this.audioConnection);
            this.isBound = false;
            this.bindRequested = false;
        }
        if (this.audioServiceReceiver != null) {
            this.unregisterReceiver(this.audioServiceReceiver);
            this.audioServiceReceiver = null;
        }
        if (this.playlistReceiver != null) {
            this.unregisterReceiver(this.playlistReceiver);
            this.playlistReceiver = null;
        }
        // Cleared so the next refreshPlayback looks both views up again and reloads the title from
        // the service.
        this.trackTitleView = null;
        this.seekBar = null;
        ActivityHelper.onStop(this);
    }
}
