/*
 * Runs a playlist screen that lists tracks, drives a bound playback service through start intents,
 * and shows per-track info dialogs. The playlist either comes from a playlist manager service,
 * which is sent load, expand and save intents and answers with broadcasts caught by
 * PlaylistManagerReceiver, or is built directly from resource arrays. AudioServiceReceiver turns
 * service broadcasts into control updates, gated by canSeek so only this screen's playlist is
 * reflected. Shuffle and repeat modes live in shared preferences. Track info flows from a context
 * menu choice through dialog 3, which starts a background lookup whose result fills the track
 * fields shown in dialog 2.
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

import java.io.IOException;

/**
 * Receives clicks for play, pause, previous, next, shuffle and repeat through onClick; the
 * listeners are attached in onCreate.
 */
public class Audio140948 extends SherlockListActivity implements View.OnClickListener {
    static boolean sEnabled = true;

    /**
     * Bound to the looper of the thread that constructs the activity; track-info results are
     * posted through it, so dialogs change after the callback that delivered them has returned.
     */
    private final Handler handler = new Handler();
    private static ActionBarHelper helper = new ActionBarHelper();

    /**
     * Set from the bundle in onRestoreInstanceState and also overwritten in onSaveInstanceState
     * with the list's current state before that state is put in the bundle.
     */
    private Parcelable listState;

    /**
     * Whether the track info dialog content should be filled; it is saved and restored with the
     * instance state. When it is true at onCreate, the playlist load demands a fresh file.
     */
    boolean trackInfoShowing;
    /**
     * Item whose track info is being fetched: set from the context menu, read when dialog 3 is
     * prepared, cleared by addPlayControlObservers and onDestroy, and written to the bundle only
     * when not null.
     */
    AudioItem pendingItem;
    /**
     * The running lookup task, kept so onDestroy can cancel it; clearTrackInfoTask and onDestroy
     * drop it.
     */
    TrackInfoTask trackInfoTask;
    /**
     * Declared volatile so a write made on any thread is visible to the main thread reading it in
     * hasNewHtml; it is saved under the LastBad7Html key.
     */
    volatile String failedAudioKey;
    // trackGenre holds the year row and trackComment the stream stats row.
    String trackTitle, trackAlbum, trackArtist, trackGenre;
    String trackComment, trackDescription;
    /**
     * Content view of dialog 2, inflated in onCreateDialog; onPrepareDialog and
     * onSaveInstanceState look up its rows and scroll view, and both skip that work while it is
     * null.
     */
    private View trackInfoView;
    /**
     * Vertical scroll of the track info scroll view: saved in the bundle, restored in onCreate
     * (defaulting to 0) and reset to 0 by prepareTrackInfoDialog.
     */
    int scrollPosition;

    // cache of views (that may be null)
    private ImageButton playButton;
    private ImageButton pauseButton;
    /**
     * Package-visible so the receiver can reach it; updatePlayControls looks it up again on every
     * call and onStop clears it.
     */
    SeekBar seekBar;
    /**
     * Elapsed-time view, fetched lazily by setElapsedTime; the receiver makes it visible again
     * whenever it stops progressTicker.
     */
    TextView blinkView;
    private TextView totalTimeView;
    private TextView titleView;

    /**
     * Released in onDestroy by clearing both its image and background drawables before the field
     * is dropped.
     */
    private ImageView backgroundImage;

    boolean blinkVisible = false;

    /**
     * Whether the track arrays allow the playlist manager path. It decides between loading through
     * the manager and building the playlist directly, and whether onStop saves and onRestart
     * reloads.
     */
    private boolean playlistExpandable;
    /**
     * Offset between list row positions and playlist indexes, applied in onListItemClick,
     * onCreateContextMenu and onContextItemSelected.
     */
    private int listOffset;

    /**
     * This screen's playlist. It is replaced wholesale when the manager broadcasts a loaded or
     * expanded copy, and canSeek compares it with the service's playlist.
     */
    Playlist playlist;
    /**
     * Request to start playback from track 0 once both playlist and service exist;
     * updatePlaylistView consumes it, and onCreate resets it to false.
     */
    boolean autoPlayPending;

    /**
     * Both receivers are non-null exactly while registered: onStart creates and registers them,
     * and onStop unregisters them and sets them to null.
     */
    private PlaylistManagerReceiver playlistManagerReceiver;
    private AudioServiceReceiver audioServiceReceiver;

    /**
     * Asks the playlist manager service to load the playlist file; PlaylistManagerReceiver handles
     * the LOADED and NOT_LOADED answers. Callers pass either 0 or 24 hours as the max age, as a
     * long extra.
     */
    private void loadPlaylist(long maxAgeMillisecs) {
        Intent svc = new Intent(
            "com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.LOAD",
            null,
            this,
            Audio140948_PlaylistManager.class
        );
        svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio140948_playlist.json");
        svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillisecs);
        startService(svc);
    }

    /**
     * Creates the list adapter on the first call, and afterwards only points it at the current
     * playlist. It then restores the saved scroll position and serves a pending auto-play request.
     * A null list makes the whole call do nothing.
     */
    private void updatePlaylistView(ListView list) {
        if (list != null) {
            PlaylistAdapter adapter;
            // Later calls reuse the existing adapter and swap its playlist instead of building a
            // new one.
            if (getListAdapter() == null) {
                adapter = new PlaylistAdapter(
                    this,
                    playlist,
                    R.layout.audio_list_row_audio140948
                );
                setListAdapter(adapter);
            } else {
                adapter = (PlaylistAdapter)getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(playlist);
                }
            }
            // Uses the activity's own preference file, which is separate from the shared
            // AudioActivity file that holds the shuffle and repeat modes.
            SharedPreferences prefs = getPreferences(MODE_PRIVATE);
            if (prefs != null) {
                // The list scroll position saved by savePlaybackPosition is restored, defaulting
                // to the top.
                int listIndex = prefs.getInt("listIndex", 0);
                int listTop = prefs.getInt("listTop", 0);
                getListView().setSelectionFromTop(listIndex, listTop);
            }
            // Example: a service paused on this same playlist stays paused, and the request is
            // still cleared.
            if (autoPlayPending && playlist != null && playbackService != null) {
                final boolean differentPlaylist = !playlist.isSamePlaylist(playbackService.getPlaylist());
                // Playback restarts from the first track when the service is stopped, or when it
                // is paused on another playlist; && binds tighter than ||.
                if (playbackService.isStopped() || playbackService.isPaused() && differentPlaylist) {
                    playTrack(0);
                }
                // The reload request is consumed once the service and playlist are both present,
                // whether or not playback was restarted.
                clearAutoPlay();
            }
        }
    }

    // Fills the track info fields from the item and, when present, the stream metadata.
    void applyPlaybackResult(AudioItem item, PlaybackResult result) {
        // Stream results are used only when present and not the empty marker; the song title from
        // the stream is added below the item title after a blank line.
        if (result != null && result != PlaybackResult.empty()) {
            // The platform line separator is used between the title, the stream title and each
            // stats line.
            String newline = System.getProperty("line.separator");
            // getSongTitle must not be null here. Example: item title A with stream title B gives
            // A, two separators, then B; an empty stream title gives just A.
            if (result.getSongTitle().length() > 0) {
                trackTitle = item.getTitle() + newline + newline + result.getSongTitle();
            } else {
                trackTitle = item.getTitle();
            }
            // The stats text has five lines: online or offline (any non-zero status counts as
            // online), current with unique listeners, peak, maximum and bitrate, each formatted
            // from a string resource.
            trackComment = new StringBuilder()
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
            trackComment = "";
        }
        // Artist, album and year are blanked on both paths, so onPrepareDialog hides those rows
        // for this kind of result.
        trackArtist = "";
        trackAlbum = "";
        trackGenre = "";
        // The description row always shows the item's own description, on both the stream and the
        // fallback path.
        trackDescription = item.getDescription();
    }

    /**
     * The dialog is shown through the handler rather than directly, after the task and pending
     * item have been cleared.
     */
    void handlePlaybackResult(AudioItem item, PlaybackResult result) {
        clearTrackInfoTask();
        addPlayControlObservers();
        if (handler != null) {
            // The runnable carries both the item and the result; nothing is posted when the
            // handler is null.
            handler.post(new PlayTrackRunnable(this, item, result));
        }
    }

    // The lookup's task and item are always dropped together, by these two.
    void clearTrackInfoTask() {
        trackInfoTask = null;
    }

    // Drops the item of the lookup; the name is the helpers' own.
    void addPlayControlObservers() {
        pendingItem = null;
    }

    // Records the stream whose stats were just shown (or refused), so they are not asked for again.
    void onTrackInfoShown(String uri) {
        failedAudioKey = uri;
    }

    /**
     * Resets scrollPosition to 0 ahead of a new dialog; otherwise it keeps the value restored from
     * the instance state.
     */
    void prepareTrackInfoDialog() {
        scrollPosition = 0;
    }

    /**
     * Shows the on icon only for SHUFFLE; SEQUENTIAL and any other order show the off icon.
     * Nothing happens when the indicator view is absent from the layout.
     */
    void updateShuffleIndicator(PlayOrder shuffleMode) {
        ImageView indicator = (ImageView)findViewById(R.id.indicator_shuffle);
        if (indicator != null) {
            // A null order makes this switch throw, as switching on a null enum does in Java.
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
     * Applies an order to the local playlist and to the service's playlist, then updates the icon,
     * stores the enum name under PLAYLIST_MODE and toasts non-empty feedback. The local copy is
     * shuffled first, before the service's playlist is compared with it.
     */
    private void setShuffleMode(PlayOrder shuffleMode, String feedback) {
        if (playlist != null) {
            playlist.setPlayOrder(shuffleMode);
            // Switching to SEQUENTIAL only sets the order; no reordering is done here.
            if (shuffleMode == PlayOrder.SHUFFLE) {
                playlist.shuffle();
            }
        }
        Playlist p = null;
        if (playbackService != null) {
            p = playbackService.getPlaylist();
        }
        if (p != null) {
            p.setPlayOrder(shuffleMode);
            if (shuffleMode == PlayOrder.SHUFFLE) {
                // The service's playlist is only reshuffled when its order differs from this
                // screen's already shuffled copy, so both stay in the same order.
                boolean recreate = playlist == null ? true : !p.equals(playlist);
                if (recreate) {
                    p.shuffle();
                }
            }
        }
        updateShuffleIndicator(shuffleMode);
        // commit writes synchronously, and getShuffleMode reads the stored enum name back with
        // valueOf.
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("PLAYLIST_MODE", shuffleMode.name());
                editor.commit();
            }
        }
        if (feedback != null && feedback.length() > 0) {
            showToast(feedback);
        }
    }

    /**
     * Maps OFF, ONE_TRACK and ALL_TRACKS to their icons and falls back to the off icon for any
     * other value; skipped when the view is missing.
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
     * Unlike setShuffleMode, this sets the mode on the service itself and on the local playlist,
     * not on the service's playlist object; it stores the mode under REPEAT_MODE for
     * getRepeatMode.
     */
    private void setRepeatMode(RepeatMode repeatMode, String feedback) {
        if (playbackService != null) {
            playbackService.setRepeatMode(repeatMode);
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

    // The last step after the service binds: it only refreshes the shuffle and repeat icons.
    void startCacheRefresh() {
        updateShuffleIndicator(getShuffleMode());
        updateRepeatIndicator(getRepeatMode());
    }

    private void updatePlayPauseButtons(boolean playing) {
        // The pause button is only shown when this screen's playlist is the one the service plays,
        // whatever state is passed in.
        playing = playing && canSeek();
        // play button
        if (playButton == null) {
            playButton = (ImageButton)findViewById(R.id.play);
        }
        if (playButton != null) {
            // Exactly one of play and pause ends up visible, whichever views exist.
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
     * True when the URL is present and differs from the last stream recorded. A null URL never
     * leads to a fetch, and a null failedAudioKey lets any non-null URL through.
     */
    private boolean hasNewHtml(String url) {
        return (url != null && !url.equals(failedAudioKey));
    }

    /**
     * The bound service: null until a connection supplies it and again after onDestroy, so its
     * uses here are guarded by a null check or by canSeek.
     */
    AudioService playbackService;
    boolean cacheServiceBound;
    AudioCacheService cacheService;
    /**
     * Each connection object is created once with the activity and reused for every bind and
     * unbind, as unbindService needs the same ServiceConnection that was bound.
     */
    private ServiceConnection audioConnection = new PlaybackServiceConnection(this);
    private ServiceConnection cacheConnection = new Audio140948CacheConnection(this);

    void releaseCacheService() {
        cacheService = null;
    }

    /**
     * The current index is set on the playlist before the service is handed the playlist, so the
     * service starts from that track.
     */
    void playTrack(int index) {
        if (playlist != null) {
            playlist.setCurrentIndex(index);
        }
        // The adapter must already exist, since getListAdapter() is used without a null check.
        final AudioItem item = (AudioItem)getListAdapter().getItem(index);
        if (item != null && playbackService != null) {
            playbackService.setPlaylist(playlist);
            playbackService.applyPlaylist();
            playbackService.setAutoAdvance(false);
            Intent svc = new Intent(
                playbackService.getPlayAction(),
                null,
                this,
                playbackService.getClass()
            );
            // The play intent reuses the service's own action and class, and the TRACK_INDEX extra
            // names the track to start.
            svc.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", index);
            startService(svc);
            // The title view is cleared so that updatePlayControls fetches it again and refreshes
            // the now-playing text.
            titleView = null;
            // Starting the service does not bind it; when no binding exists one is requested here,
            // and the controls are refreshed later by the connection.
            if (!playbackServiceBound) {
                bindRequested = true;
                bindService(svc, audioConnection, BIND_AUTO_CREATE);
            } else {
                updatePlayControls();
            }
        }
    }

    void clearAutoPlay() {
        autoPlayPending = false;
    }

    // Keeps the service's playlist in step with a freshly loaded copy of this playlist.
    private void syncServicePlaylist(Playlist loaded) {
        if (playbackService != null && loaded != null) {
            Playlist current = playbackService.getPlaylist();
            if (current != null) {
                Playlist.checkState();
                // When the service already holds this very playlist object, no index repair is
                // needed; only the player state is copied onto the loaded copy.
                if (!current.equals((Object)playlist)) {
                    // A service playlist that is a different playlist altogether is left untouched
                    // and the loaded copy is not handed to the service.
                    if (!current.isSamePlaylist(loaded)) {
                        return;
                    }
                    // Example: the service's list points at index 2, but the service is now
                    // playing an item found at index 5 of the loaded copy. The mismatch sends the
                    // lookup into the loaded copy, which yields 5.
                    int playIndex = current.getCurrentIndex();
                    // The service's current index is trusted only when it is set and still points
                    // at the item the service is actually playing; otherwise the playing item is
                    // looked up in the loaded copy, first by item and then by URI.
                    if (playIndex == -1 || !AudioItem.isSameItem(
                            current.getItem(playIndex),
                            playbackService.getCurrentItem())) {
                        AudioItem currentItem = playbackService.getCurrentItem();
                        if (currentItem != null) {
                            playIndex = loaded.indexOf(currentItem);
                            if (playIndex == -1) {
                                playIndex = loaded.indexOfUri(currentItem.getUri());
                            }
                        } else {
                            playIndex = -1;
                        }
                    }
                    // An index of -1 or one outside the loaded list leaves the loaded playlist's
                    // current index as it was.
                    if (loaded.isValidIndex(playIndex)) {
                        loaded.setCurrentIndex(playIndex);
                    }
                }
                // The player state is copied even when no index was repaired, so the loaded copy
                // reports the service's current state.
                loaded.setPlayerState(playbackService.getPlayerState());
            }
            // Also reached when the service has no playlist at all; the loaded copy is then handed
            // over as it is.
            playbackService.setPlaylist(loaded);
            playbackService.applyPlaylist();
        }
    }

    /**
     * A single Toast is created lazily and reused; each message replaces its text before it is
     * shown.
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
     * Last text put in the title. It is saved in the bundle, and the receiver compares it against
     * the no-track string.
     */
    String statusText;

    /**
     * Looks up and caches the total-time view lazily, and skips silently when the layout has none.
     */
    private void setTotalTimeText(String text) {
        if (totalTimeView == null) {
            totalTimeView = (TextView)findViewById(R.id.time_total);
        }
        if (totalTimeView != null) {
            totalTimeView.setText(text);
        }
    }

    /**
     * Caches the view in blinkView, the same field the receiver uses for the pause blink, so both
     * always act on one view.
     */
    final void setElapsedTime(String text) {
        if (blinkView == null) {
            blinkView = (TextView)findViewById(R.id.time_current);
        }
        if (blinkView != null) {
            blinkView.setText(text);
        }
    }

    /**
     * The expanded playlist is built here and handed to the playlist manager, which expands it
     * from the resource arrays and saves it to the playlist file. If it cannot be built, the
     * current list is shown again.
     */
    final void expandPlaylist() {
        Intent svc = new Intent(
            "com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.EXPAND",
            null,
            getApplicationContext(),
            Audio140948_PlaylistManager.class
        );
        // The playlist carries the shuffle and repeat modes from preferences, so an expanded copy
        // keeps the user's choices.
        Playlist p = new PlaylistExpander(this)
            .setId("Audio140948/playlist_603002_540689_140948")
            .setLoadMode(PlaylistLoadMode.AUTOMATIC)
            .setPlayOrder(getShuffleMode())
            .setRepeatMode(getRepeatMode())
            .setOwnerClassName(getClass().getName())
            .build();
        if (p != null) {
            // The playlist itself travels through the manager's static setter, not as an intent
            // extra; only resource ids, the file name and the save flag go in the intent.
            Audio140948_PlaylistManager.setCurrentPlaylist(p);
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
                R.array.Audio140948_track_files
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
                R.array.Audio140948_track_titles
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
                R.array.Audio140948_track_descriptions
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
                R.array.Audio140948_track_types
            );
            svc.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
                "Audio140948_playlist.json"
            );
            svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
            startService(svc);
        } else {
            Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG)
            .show();
            updatePlaylistView(getListView());
        }
    }

    /**
     * Stores the text in statusText even when the title view is missing, so the text still reaches
     * the saved state.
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

    final RepeatMode getRepeatMode() {
        RepeatMode repeatMode = null;
        SharedPreferences prefs = getSharedPreferences(
            "com.mivorio.dev540689.app603002.AudioActivity",
            MODE_PRIVATE
        );
        if (prefs != null) {
            // valueOf throws on a stored name that RepeatMode does not define; with a default
            // supplied the result is never null, so the fallbacks below run only if the
            // preferences cannot be read.
            repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
        }
        if (repeatMode == null) {
            if (playlist != null) {
                repeatMode = playlist.getRepeatMode();
            } else if (playbackService != null) {
                repeatMode = playbackService.getRepeatMode();
            } else {
                repeatMode = RepeatMode.OFF;
            }
        }
        return repeatMode;
    }

    final PlayOrder getShuffleMode() {
        PlayOrder playMode = null;
        SharedPreferences prefs = getSharedPreferences(
            "com.mivorio.dev540689.app603002.AudioActivity",
            MODE_PRIVATE
        );
        if (prefs != null) {
            // valueOf throws on a stored name that PlayOrder does not define; the fallbacks below
            // run only when the preferences cannot be read.
            playMode = PlayOrder.valueOf(prefs.getString(
                "PLAYLIST_MODE",
                PlayOrder.SEQUENTIAL.name()
            ));
        }
        if (playMode == null) {
            if (playlist != null) {
                playMode = playlist.getPlayOrder();
            } else if (playbackService != null) {
                playMode = playbackService.getPlayOrder();
            } else {
                playMode = PlayOrder.SEQUENTIAL;
            }
        }
        return playMode;
    }

    private void savePlaybackPosition() {
        // The first visible row and its top pixel offset are stored so updatePlaylistView can
        // restore the exact scroll position.
        final int index = getListView().getFirstVisiblePosition();
        final View top = getListView().getChildAt(0);
        // With no visible child, the offset is 0.
        final int offset = (top == null) ? 0 : top.getTop();
        SharedPreferences prefs = getPreferences(MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putInt("listIndex", index);
                editor.putInt("listTop", offset);
                // Player state name and current index are stored only when a playlist exists, and
                // they share one commit with the scroll position.
                if (playlist != null) {
                    editor.putString("playerState", playlist.getPlayerState().name());
                    editor.putInt("currentTrack", playlist.getCurrentIndex());
                }
                editor.commit();
            }
        }
    }

    /**
     * True only when the service is bound and holds the same playlist as this screen. It gates
     * seeking, prev and next through the service, the pause button and every service broadcast.
     */
    final boolean canSeek() {
        return (
            playbackService != null && playlist != null && playlist.isSamePlaylist(playbackService.getPlaylist())
        );
    }

    /**
     * Created once with the activity; it is started while the service is paused, and stopped in
     * other states and in onDestroy.
     */
    ControlsTimer progressTicker = new ControlsTimer(new BlinkRunnable2(this));

    // A paused service blinks the elapsed time.
    void onPlayControlPause() {
        progressTicker.start();
    }

    /**
     * Looks up the seek bar again on every call. It then enables and fills the bar from the
     * service, or disables it when the service is absent or playing another playlist.
     */
    final void updatePlayControls() {
        seekBar = (SeekBar)findViewById(R.id.seekbar);
        if (seekBar != null) {
            if (playbackService != null && canSeek()) {
                seekBar.setEnabled(true);
                if (playbackService.isTrackLoaded()) {
                    // The seek bar range is the track duration; position and duration of -1 are
                    // shown as 0:00.
                    seekBar.setMax(playbackService.getDuration());
                    // The title is only refreshed from the service after titleView has been
                    // cleared, which playTrack and onStop do.
                    if (titleView == null) {
                        setTitleText(playbackService.getNowPlayingText());
                    }
                    int currentPosition = playbackService.getCurrentPosition();
                    if (currentPosition != -1) {
                        seekBar.setProgress(currentPosition);
                        setElapsedTime(TimeFormat.format(currentPosition));
                    } else {
                        seekBar.setProgress(0);
                        setElapsedTime("0:00");
                    }
                    int duration = playbackService.getDuration();
                    if (duration != -1) {
                        setTotalTimeText(TimeFormat.format(duration));
                    } else {
                        setTotalTimeText("0:00");
                    }
                    if (playbackService.isPlaying()) {
                        // While playing, the progress runnable is posted one second later to keep
                        // the bar moving.
                        seekBar.removeCallbacks(progressUpdater);
                        seekBar.postDelayed(progressUpdater, 1000);
                    }
                } else {
                    seekBar.setProgress(0);
                }
                seekBar.setOnSeekBarChangeListener(new SeekBarListener2(this));
                // Buttons are updated only on the enabled path; a disabled bar leaves the buttons
                // as they were.
                updatePlayPauseButtons(playbackService.isPlaying());
            } else {
                seekBar.setEnabled(false);
            }
        }
    }

    Runnable progressUpdater = new ProgressUpdateRunnable(this);

    /**
     * Hands this screen's playlist to the manager through its static setter, and asks it to save
     * under the same file name that loadPlaylist reads.
     */
    final void savePlaylistFile() {
        Intent svc = new Intent(
            "com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.SAVE",
            null,
            this,
            Audio140948_PlaylistManager.class
        );
        svc.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio140948_playlist.json");
        Audio140948_PlaylistManager.setCurrentPlaylist(playlist);
        startService(svc);
    }

    @Override
    public void onBackPressed() {
        // The helper runs before the default back handling, which finishes the activity.
        ActivityHelper.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; a null view is ignored.
        if (view != null) {
            final int id = view.getId();
            if (id == R.id.play) {
                if (playbackService != null) {
                    // Play always hands this screen's playlist to the service first, so pressing
                    // play moves the service over from any other playlist.
                    playbackService.setPlaylist(playlist);
                    playbackService.applyPlaylist();
                    Intent svc = new Intent(
                        playbackService.getPlayAction(),
                        null,
                        this,
                        playbackService.getClass()
                    );
                    // The local playlist's current index picks the track, defaulting to 0 when
                    // there is no playlist.
                    svc.putExtra(
                        "com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
                        playlist != null ? playlist.getCurrentIndex() : 0
                    );
                    // Uses the same PLAYER_TYPE value of 0 that onStart uses when binding.
                    svc.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
                    startService(svc);
                }
            } else if (id == R.id.pause) {
                if (playbackService != null) {
                    startService(
                        new Intent(
                            playbackService.getPauseAction(),
                            null,
                            this,
                            playbackService.getClass()
                        )
                    );
                }
            } else if (id == R.id.prev) {
                // When the service plays this playlist, the move is delegated to it; otherwise
                // only the local cursor moves, and the list is redrawn to show it.
                if (canSeek()) {
                    startService(
                        new Intent(
                            playbackService.getPreviousAction(),
                            null,
                            this,
                            playbackService.getClass()
                        )
                    );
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
                if (canSeek()) {
                    startService(
                        new Intent(
                            playbackService.getNextAction(),
                            null,
                            this,
                            playbackService.getClass()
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
                // Any order other than SEQUENTIAL toggles back to SEQUENTIAL.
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
                // Repeat cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast for each
                // step.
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

    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        boolean handled = false;
        int selItem = item.getItemId();
        // An item id of -1 is left entirely to the superclass.
        if (selItem != -1) {
            // Menu item ids hold the list row position, so listOffset is added to get the playlist
            // index; group ids pick the action.
            int index = listOffset + selItem;
            switch (item.getGroupId()) {
                // Group 6 is the track info entry added in onCreateContextMenu. It records the
                // item and opens dialog 3, whose preparation starts the lookup; an out-of-range
                // index that yields no item opens nothing.
                case 6:
                    if (playlist != null) {
                        AudioItem it = playlist.getItem(index);
                        if (it != null) {
                            pendingItem = it;
                            showDialog(3);
                        }
                    }
                    break;

                // Unknown groups return the superclass result directly and skip the handled flag.
                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Builds the layout and wires the controls, then reads the saved state, and only then
        // decides how to obtain the playlist. The bundle has to be read first because it supplies
        // trackInfoShowing and pendingItem, which set the load age.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.audio_list);
        ViewStub musicControls = (ViewStub)findViewById(R.id.music_controls);
        if (musicControls != null) {
            musicControls.setLayoutResource(R.layout.music_controls);
            // -1 is View.NO_ID, so the inflated layout keeps its own root id instead of taking a
            // new one.
            musicControls.setInflatedId(-1);
            View musicControlsOverlay = musicControls.inflate();
            if (musicControlsOverlay == null) {
                musicControls.setVisibility(View.GONE);
            } else {
                TextView textView = (TextView)musicControlsOverlay.findViewById(R.id.track_title);
                if (textView != null) {
                    // If the color cannot be parsed, the title keeps its default text color.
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
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            MenuHelper.configureActionBar(actionBar, helper.shouldUseHomeAsUp(this, "list"));
        }
        // register for context menu
        ListView list = getListView();
        // Registered so a long press on a row builds the track info menu in onCreateContextMenu.
        registerForContextMenu(list);

        backgroundImage = (ImageView)findViewById(R.id.background_image);
        if (backgroundImage != null) {
            ImageLoader.load(
                backgroundImage,
                getResources(),
                R.drawable.audio140948_background_image
            );
        }

        View v = findViewById(R.id.background_frosting);
        if (v != null) v.setBackgroundColor(0x7F333333);

        if (savedInstanceState != null) {
            // These keys must match those written in onSaveInstanceState; TrackInfoYear feeds
            // trackGenre and TrackInfoShoutcast feeds trackComment.
            trackInfoShowing = savedInstanceState.getBoolean("ShowingTrackInfo");
            failedAudioKey = savedInstanceState.getString("LastBad7Html");
            pendingItem = savedInstanceState.getParcelable("GettingTrackInfo");
            trackTitle = savedInstanceState.getString("TrackInfoTitle");
            trackAlbum = savedInstanceState.getString("TrackInfoAlbum");
            trackArtist = savedInstanceState.getString("TrackInfoArtist");
            trackGenre = savedInstanceState.getString("TrackInfoYear");
            trackComment = savedInstanceState.getString("TrackInfoShoutcast");
            trackDescription = savedInstanceState.getString("TrackInfoDescription");
            scrollPosition = savedInstanceState.getInt("TrackInfoScrollY", 0);
            statusText = savedInstanceState.getString("StatusText");
            // Only a non-null saved title is written back to the view.
            if (statusText != null) {
                setTitleText(statusText);
            }
            playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        // Any auto-play request left from a previous instance is dropped on creation.
        autoPlayPending = false;
        // When the playlist manager is already loading or expanding, no new load is started here;
        // the result arrives later through PlaylistManagerReceiver, and only the expandable flag
        // is recomputed on a fresh start.
        if (!Audio140948_PlaylistManager.isLoadingOrExpanding(this)) {
            playlistExpandable = Playlist.isExpandable(
                this,
                R.array.Audio140948_track_types,
                R.array.Audio140948_track_files
            );
            if (playlistExpandable) {
                // A playlist reload with zero max age forces a fresh load whenever a track-info
                // dialog was open or pending at recreation; otherwise a cached playlist up to 24
                // hours old (24 * 3600000 = 86,400,000 ms) is accepted.
                final long maxAgeMillisecs =
                        trackInfoShowing || pendingItem != null ? 0 : 24 * 3600000;
                loadPlaylist(maxAgeMillisecs);
            } else {
                // A non-expandable playlist is built directly from the bundled resource arrays,
                // with play order and repeat mode taken from the shared preferences.
                playlist = new PlaylistExpander(this)
                    .setId("Audio140948/playlist_603002_540689_140948")
                    .setResources(
                        this,
                        R.array.Audio140948_track_files,
                        R.array.Audio140948_track_titles,
                        R.array.Audio140948_track_descriptions,
                        R.array.Audio140948_track_types
                    )
                    .setLoadMode(PlaylistLoadMode.AUTOMATIC)
                    .setPlayOrder(getShuffleMode())
                    .setRepeatMode(getRepeatMode())
                    .setOwnerClassName(getClass().getName())
                    .build();
                // The playlist built directly is shown at once, with no manager broadcast
                // involved.
                updatePlaylistView(list);
            }
        } else if (savedInstanceState == null) {
            // On recreation the expandable flag comes from the saved bundle, so it is only
            // recomputed when there is no saved state.
            playlistExpandable = Playlist.isExpandable(
                this,
                R.array.Audio140948_track_types,
                R.array.Audio140948_track_files
            );
        }
        // Volume keys on this screen adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        LinearLayout contentLayout = (LinearLayout)findViewById(R.id.contentLayout);
        ActivityHelper.onCreate(this, contentLayout);
        UiHelper.init(this);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        // The cast relies on the list view being the only view registered for a context menu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
        // Context menu items store the row position, which onContextItemSelected turns back into a
        // playlist index.
        int index = info.position + listOffset;
        // Rows outside the playlist get neither a header nor any items.
        if (playlist != null && playlist.isValidIndex(index)) {
            AudioItem item = playlist.getItem(index);
            if (item != null) {
                menu.setHeaderTitle(item.getTitle());
                menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
            } else {
                // A row with a null item gets the generic header and no track info entry.
                menu.setHeaderTitle(R.string.audio_context_menu_title);
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Dialog 2 shows track info, dialog 3 is the progress dialog shown while metadata is
        // fetched, and dialog 0 comes from DialogFactory.
        switch (id) {
            case 0:
                dialog = DialogFactory.create(this);
                break;

            case 2:
                LayoutInflater inflater = LayoutInflater.from(this);
                // The inflated view is kept in trackInfoView, so onPrepareDialog can fill it each
                // time the dialog is shown.
                trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
                dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.track_info_dialog_title)
                .setView(trackInfoView)
                .setPositiveButton(android.R.string.ok, new PlayingResetClickListenerAlt(this))
                .setOnCancelListener(new PlayingResetCancelListenerAlt(this))
                .create();
                break;

            case 3: {
                ProgressDialog pd = new ProgressDialog(this);
                dialog = pd;
                pd.setMessage(getString(R.string.getting_track_info));
                pd.setIndeterminate(true);
                pd.setOnCancelListener(new CancelLoadListenerAlt(this));
            }
            break;

            default:
                dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        ActivityHelper.onDestroy(this);
        super.onDestroy();
        // The ticker is stopped and any running lookup is cancelled, so neither acts on this
        // activity after destruction.
        progressTicker.stop();
        if (trackInfoTask != null) {
            trackInfoTask.cancel(true);
            trackInfoTask = null;
        }
        pendingItem = null;
        playbackService = null;
        if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
            backgroundImage.setBackgroundDrawable(null);
            backgroundImage = null;
        }
    }

    @Override
    protected void onListItemClick(ListView list, View view, int position, long id) {
        // Tapping a row plays that track. Negative indexes are ignored, and the upper bound is
        // left to playTrack.
        int index = position + listOffset;
        if (index >= 0) playTrack(index);
        super.onListItemClick(list, view, position, id);
    }

    @Override
    public boolean onOptionsItemSelected(com.actionbarsherlock.view.MenuItem item) {
        // The screen has no options menu: Up in the action bar is its only item, and MenuHelper
        // takes it back to the home screen.
        return MenuHelper.handleOptionsItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        ActivityHelper.onPause(this);
        super.onPause();
        // The scroll position and player state are saved on every pause, after the helper and the
        // superclass have run.
        savePlaybackPosition();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        // Dialog 2 only displays what the track fields already hold; dialog 3 is where the lookup
        // starts.
        if (id == 2) {
            // The track info dialog only fills its fields while track info is being shown; each
            // section with an empty value is hidden together with its heading and rule.
            if (trackInfoShowing && trackInfoView != null) {
                TextView text = (TextView)trackInfoView.findViewById(R.id.title_text);
                if (text != null) {
                    // A null or empty title shows the no-title string instead of hiding the row;
                    // only the other rows can be hidden.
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
                if (trackGenre != null && trackGenre.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackGenre);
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
                if (trackComment != null && trackComment.length() > 0) {
                    if (heading != null) heading.setVisibility(View.VISIBLE);
                    if (line != null) line.setVisibility(View.VISIBLE);
                    if (text != null) {
                        text.setText(trackComment);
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
                        // The scroll runnable is posted to the scroll view, so it runs after this
                        // method returns, and only when a description is shown.
                        if (sv != null) sv.post(new ScrollToTrackRunnableAlt(this, sv));
                    }
                } else {
                    if (heading != null) heading.setVisibility(View.GONE);
                    if (line != null) line.setVisibility(View.GONE);
                    if (text != null) text.setVisibility(View.GONE);
                }
            }
        } else if (id == 3) {
            final AudioItem item = pendingItem;
            if (item != null) {
                // Live streams fetch stream stats by URI; every other track type fetches file
                // metadata, from an asset descriptor or from the URI.
                boolean isShoutcast = item.getTrackType().isLiveStream();
                if (isShoutcast) {
                    final String s = item.getUri();
                    // Live stream metadata is only fetched when the stream URI differs from the
                    // last one fetched; otherwise the dialog opens with empty stream results.
                    final boolean hasNewHtml = hasNewHtml(s);
                    if (hasNewHtml) {
                        pendingItem = item;
                        final AudioTrackCallbackAlt callback = new AudioTrackCallbackAlt(
                            this,
                            item
                        );
                        final StreamInfoTask task = new StreamInfoTask(callback);
                        // The task is stored before execute, so onDestroy can cancel it.
                        trackInfoTask = task;
                        task.execute(s);
                    } else {
                        handlePlaybackResult(item, PlaybackResult.empty());
                    }
                } else {
                    pendingItem = item;
                    final TrackInfoCallbackAlt callback = new TrackInfoCallbackAlt(
                        this,
                        item
                    );
                    if (item.isAsset()) {
                        final MetadataTask task = new MetadataTask(callback);
                        trackInfoTask = task;
                        try {
                            final String itemUrl = item.getUri();
                            // Assets are opened relative to the playlist folder when one is set;
                            // without a loaded playlist the item path is used as it is.
                            String folder = playlist != null ? playlist.getFolder() : null;
                            // Example: folder music and URI a.mp3 open music/a.mp3, while a null
                            // or empty folder opens a.mp3.
                            final AssetFileDescriptor afd = getAssets().openFd(
                                folder == null || "".equals(folder)
                                    ? itemUrl
                                    : folder + "/" + itemUrl
                            );
                            task.execute(afd);
                        } catch (IOException ie) {
                            // When the asset cannot be opened, the task and item are dropped and
                            // PrepareTrackRunnableAlt is posted with the item instead of a result.
                            ie.printStackTrace();
                            clearTrackInfoTask();
                            addPlayControlObservers();
                            if (handler != null) {
                                handler.post(
                                    new PrepareTrackRunnableAlt(
                                        this,
                                        item
                                    )
                                );
                            }
                        }
                    } else {
                        final MetadataLoadTask task = new MetadataLoadTask(callback);
                        trackInfoTask = task;
                        task.execute(item.getUri());
                    }
                }
            } else {
                // Without a pending item, an error runnable is posted instead of starting a fetch.
                if (handler != null) {
                    handler.post(new TrackInfoErrorRunnableAlt(this));
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Non-expandable playlists are left alone on restart, keeping the copy built in onCreate.
        if (playlistExpandable) {
            ActivityHelper.onRestart();
            final PlaylistStatus status = Audio140948_PlaylistManager.getStoredStatus(this);
            // On return to the screen, an expanded playlist is expanded again and a saved one is
            // reloaded, accepting a file up to 24 hours old.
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
        // The list scroll state is kept until onResume, where it is applied once and cleared.
        listState = savedInstanceState.getParcelable("listState");
    }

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
    public void onSaveInstanceState(Bundle outState) {
        // Writes the keys that onCreate reads. pendingItem is only written when set, so a missing
        // key restores as null.
        super.onSaveInstanceState(outState);
        listState = getListView().onSaveInstanceState();
        outState.putParcelable("listState", listState);
        if (pendingItem != null) {
            outState.putParcelable("GettingTrackInfo", pendingItem);
        }
        outState.putString("LastBad7Html", failedAudioKey);
        outState.putBoolean("ShowingTrackInfo", trackInfoShowing);
        // The scroll is read live only while the dialog shows; otherwise TrackInfoScrollY is not
        // written, and onCreate restores 0.
        if (trackInfoShowing && trackInfoView != null) {
            View scrollView = trackInfoView.findViewById(R.id.scrollview);
            if (scrollView != null) {
                scrollPosition = scrollView.getScrollY();
                outState.putInt("TrackInfoScrollY", scrollPosition);
            }
        }
        outState.putString("TrackInfoTitle", trackTitle);
        outState.putString("TrackInfoAlbum", trackAlbum);
        outState.putString("TrackInfoArtist", trackArtist);
        outState.putString("TrackInfoYear", trackGenre);
        outState.putString("TrackInfoShoutcast", trackComment);
        outState.putString("TrackInfoDescription", trackDescription);
        outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        outState.putString("StatusText", statusText);
    }

    /**
     * Checked in onStart and playTrack before binding, and in onStop before unbinding.
     */
    boolean playbackServiceBound = false;
    /**
     * Set when a bind is requested and cleared only in onStop, so onStart and playTrack do not
     * request a second bind while one is pending.
     */
    private boolean bindRequested = false;

    @Override
    protected void onStart() {
        super.onStart();
        ActivityHelper.onStart(this);
        // bind to the audio playback service
        if (!playbackServiceBound && !bindRequested) {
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
        // Each receiver is registered once per start and unregistered in onStop, so the null
        // checks keep it from being registered twice.
        if (audioServiceReceiver == null) {
            IntentFilter f = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            f.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new AudioServiceReceiver(this);
            if (audioServiceReceiver != null) {
                registerReceiver(audioServiceReceiver, f);
            }
        }
        if (playlistManagerReceiver == null) {
            final IntentFilter f = new IntentFilter(
                "com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_LOADED"
            );
            f.addAction("com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            f.addAction("com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            f.addCategory(Intent.CATEGORY_DEFAULT);
            playlistManagerReceiver = new PlaylistManagerReceiver(this);
            if (playlistManagerReceiver != null) {
                registerReceiver(playlistManagerReceiver, f);
            }
        }
        // Controls are refreshed at once; until the service binds, this disables the seek bar.
        updatePlayControls();
    }

    /**
     * Non-static inner class, so its unqualified names such as playbackService, seekBar and
     * getListAdapter reach the enclosing activity. onStart builds it with that same activity, so
     * activity and the enclosing instance are one object.
     */
    public class AudioServiceReceiver extends BroadcastReceiver {
        final Audio140948 activity;

        public AudioServiceReceiver(Audio140948 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            final boolean myPlaylistSelected = activity.canSeek();
            // Broadcasts are ignored unless the service is playing this screen's playlist.
            if (myPlaylistSelected) {
                if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action)) {
                    final String stateName = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
                    // valueOf throws if the STATE extra is missing or names no PlayerState.
                    PlayerState state = PlayerState.valueOf(stateName);
                    switch (state) {
                        // Preparing shows the now-playing text and the pause button, zeroes the
                        // position and stops the blink.
                        case Preparing:
                            if (playbackService != null) {
                                activity.setTitleText(playbackService.getNowPlayingText());
                            }
                            activity.updatePlayPauseButtons(true);
                            if (progressTicker != null && blinkView != null) {
                                progressTicker.stop();
                                blinkView.setVisibility(View.VISIBLE);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            activity.setElapsedTime("0:00");
                            break;

                        case Playing: {
                            // Playing refreshes the whole control set, which also schedules the
                            // next one-second progress update.
                            activity.updatePlayControls();
                            activity.updatePlayPauseButtons(true);
                            if (progressTicker != null && blinkView != null) {
                                progressTicker.stop();
                                blinkView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;

                        case Paused: {
                            activity.updatePlayPauseButtons(false);
                            // While paused, the ticker runs, toggling the elapsed-time view; the
                            // other states stop it and make that view visible again.
                            if (progressTicker != null) {
                                progressTicker.start();
                            }
                        }
                        break;

                        case Stopped: {
                            // Stopped looks up the seek bar again if onStop cleared it, then
                            // zeroes the position and shows play.
                            if (seekBar == null) {
                                seekBar = (SeekBar)findViewById(R.id.seekbar);
                            }
                            if (seekBar != null) {
                                seekBar.setProgress(0);
                            }
                            activity.setElapsedTime("0:00");
                            activity.updatePlayPauseButtons(false);
                            if (progressTicker != null && blinkView != null) {
                                progressTicker.stop();
                                blinkView.setVisibility(View.VISIBLE);
                            }
                            // After a stop the title is cleared unless it already shows the
                            // no-track text.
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
                    // Every state change redraws the list, so the rows reflect the new state.
                    final BaseAdapter adapter = (BaseAdapter)getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action)) {
                    // Position updates are dropped while seekBar is null; a missing extra counts
                    // as position 0.
                    if (seekBar != null) {
                        int position = intent.getIntExtra(
                            "com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
                        seekBar.setProgress(position);
                        activity.setElapsedTime(
                            TimeFormat.format(position)
                        );
                    }
                } else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    String status = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
                    // A missing or empty text is shown as the no-track string.
                    if (status == null || status.length() == 0) {
                        status = activity.getString(R.string.no_track);
                    } else {
                        // While the player is stopped and the title already shows something other
                        // than the no-track text, new now-playing text is replaced by an empty
                        // title.
                        if (playbackService != null && playbackService.getPlayerState() == PlayerState.Stopped &&
                            statusText != null &&
                            !statusText.equals(activity.getString(R.string.no_track))
                        ) {
                            status = "";
                        }
                    }
                    activity.setTitleText(status);
                } else if ("com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action)) {
                    final String message = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
                    // A null error message leaves the title unchanged.
                    if (message != null) {
                        activity.setTitleText(message);
                    }
                }
            }
        }
    }

    /**
     * Applies the playlists the manager publishes: loaded and expanded copies replace this
     * screen's playlist, and a failed load triggers an expansion.
     */
    public class PlaylistManagerReceiver extends BroadcastReceiver {
        final Audio140948 activity;

        public PlaylistManagerReceiver(Audio140948 activity) {
            super();
            this.activity = activity;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // Decided against the old playlist, before the loaded copy replaces it.
                boolean isSelectedPlaylist = true;
                // A playlist counts as selected when the service is bound and either has no
                // playlist or holds the same playlist as this screen; with no service it is never
                // selected, so the later service calls cannot run on null.
                if (playbackService == null || playbackService.getPlaylist() != null
                        && !playbackService.getPlaylist().isSamePlaylist(playlist)) {
                    isSelectedPlaylist = false;
                }
                // The modes are read from preferences before the copy is installed, so the user's
                // choices override whatever the file stored.
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder shuffleMode = activity.getShuffleMode();
                // The loaded playlist comes from the manager's static holder; when it is null,
                // nothing else in this branch runs.
                final Playlist loaded = Audio140948_PlaylistManager.getCurrentPlaylist();
                if (loaded != null) {
                    activity.playlist = loaded;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(shuffleMode);
                    // syncServicePlaylist may already hand the copy to the service; the
                    // setPlaylist call below repeats that when the playlist was selected.
                    activity.syncServicePlaylist(activity.playlist);
                    updatePlaylistView(getListView());
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    // A freshly loaded playlist is written back to the playlist file straight
                    // away.
                    savePlaylistFile();
                    if (isSelectedPlaylist) {
                        playbackService.setPlaylist(activity.playlist);
                        playbackService.applyPlaylist();
                    }
                    activity.updatePlayControls();
                    if (playbackService != null &&
                            activity.canSeek() &&
                            playbackService.getPlayerState() == PlayerState.Paused) {
                        if (progressTicker != null) {
                            progressTicker.start();
                        }
                    }
                }
            } else if ("com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // Same as the loaded branch, except that the playlist is not saved again and the
                // controls and blink are not refreshed.
                boolean isSelectedPlaylist = true;
                if (playbackService == null || playbackService.getPlaylist() != null
                        && !playbackService.getPlaylist().isSamePlaylist(playlist)) {
                    isSelectedPlaylist = false;
                }
                final RepeatMode repeatMode = activity.getRepeatMode();
                final PlayOrder shuffleMode = activity.getShuffleMode();
                final Playlist loaded = Audio140948_PlaylistManager.getCurrentPlaylist();
                if (loaded != null) {
                    activity.playlist = loaded;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(shuffleMode);
                    activity.syncServicePlaylist(activity.playlist);
                    updatePlaylistView(getListView());
                    activity.updateShuffleIndicator(activity.getShuffleMode());
                    activity.updateRepeatIndicator(activity.getRepeatMode());
                    if (isSelectedPlaylist) {
                        playbackService.setPlaylist(activity.playlist);
                        playbackService.applyPlaylist();
                    }
                }
            } else if ("com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // A playlist that could not be loaded from file is rebuilt by expanding it from
                // the resource arrays.
                activity.expandPlaylist();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // An expandable playlist is saved on stop unless the manager is already saving or
        // expanding it.
        if (playlistExpandable && !Audio140948_PlaylistManager.isSavingOrExpanding(this)) {
            savePlaylistFile();
        }
        // unbind service
        if (playbackServiceBound) {
            // Unbinding resets both flags, so the next onStart binds again.
            unbindService(audioConnection);
            playbackServiceBound = false;
            bindRequested = false;
        }
        if (audioServiceReceiver != null) {
            unregisterReceiver(audioServiceReceiver);
            audioServiceReceiver = null;
        }
        if (playlistManagerReceiver != null) {
            unregisterReceiver(playlistManagerReceiver);
            playlistManagerReceiver = null;
        }
        // Cached views are dropped so they are looked up again after the next start.
        titleView = null;
        seekBar = null;
        ActivityHelper.onStop(this);
    }
}
