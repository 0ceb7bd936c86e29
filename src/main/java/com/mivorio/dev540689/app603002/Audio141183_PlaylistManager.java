/*
 * Runs playlist load, expand and save jobs one at a time on an IntentService worker thread, chosen
 * by the intent action, and reports each outcome as a broadcast. A static field holds the current
 * playlist for the whole process. LOAD fills it from a stored file, EXPAND appends tracks from
 * string-array resources and writes the result back, and SAVE writes it to a file. Each step
 * records a PlaylistStatus in a field and in a private SharedPreferences file, so other components
 * can poll progress through the static helpers. A CANCEL intent takes effect at once in
 * onStartCommand, flagging the service and any running store or expander.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141183_PlaylistManager extends IntentService {
    /**
     * Holds the last status that was set, so broadcasts can report it without reading preferences.
     * It is volatile because onStartCommand and onDestroy read it on the main thread while it is
     * written on the worker thread.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Store of the most recent load or save. A new one replaces it on each operation, so a cancel
     * or onDestroy reaches only the current one.
     */
    private volatile PlaylistStore playlistStore;
    /**
     * Expander of the most recent EXPAND, kept so that a cancel can reach a build still in
     * progress.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set by a CANCEL intent and never cleared, so it stays true for the rest of this service
     * instance's life.
     */
    private volatile boolean cancelled;
    /**
     * Shared across the process: LOAD and EXPAND replace it, and EXPAND and SAVE read it. It is a
     * plain static with no volatile or locking, written on the worker thread.
     */
    private static Playlist currentPlaylist;


    public Audio141183_PlaylistManager() {
        super("Audio141183_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    /**
     * Lets a caller seed the playlist that a later EXPAND or SAVE will work on.
     */
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Returns UNKNOWN until something has been stored. The stored text is a constant name written
     * by setStatus and turned back into the enum by valueOf; text that matched no constant would
     * make valueOf throw.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            result = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Updates the field and persists the name synchronously with commit, so a status query made
     * right afterwards already sees the new value.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * True while the persisted status says a LOAD or EXPAND is under way.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.EXPANDING;
    }

    /**
     * True during a save and also during an expansion, which can go on to a save when
     * SAVE_AFTER_EXPANDING is set.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        PlaylistStatus status = readStatus(contextWrapper);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Marks an unfinished load as cancelled on shutdown. It leaves the store alone while the
        // status is SAVING, so a write in progress is not flagged.
        if (status != PlaylistStatus.SAVING && playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // defaults to one day
                final long maxAge = intent.getLongExtra(
                        "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                // A null or empty name skips loading and reports ERROR_LOADING. broadcastError
                // leaves out FILENAME when the name is null.
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAge);

                    // The loaded result is dropped if any cancel signal fired meanwhile: the
                    // service flag, the store, or an expander left over from an earlier EXPAND.
                    if (!cancelled && (this.playlistStore == null || !this.playlistStore.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // The shared field is set before the broadcast, so a receiver that
                                // calls getPlaylist finds the new playlist.
                                Audio141183_PlaylistManager.currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else {
                            // Reached when loadPlaylist returned null without a cancel. STATUS
                            // carries the reason it recorded, such as STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", this.status.name());
                            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // Expansion works on the playlist already held in the shared field. With none, it
                // ends at once with ERROR_EXPANDING and a broadcast carrying no ids.
                Playlist playlist = getPlaylist();
                if (playlist != null) {
                    String playlistId = playlist.getId();

                    // The resource ids default to 0. getStringArray throws
                    // Resources.NotFoundException for an id it can't resolve, so the caller must
                    // supply all four array ids.
                    final int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                    // An empty name turns saving off. A null name passes this test, and
                    // savePlaylist then records ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // A cancel that arrived before this intent was dequeued ends the job here,
                    // before any resources are read.
                    if (cancelled) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                        return;
                    }
                    else if (playlist != null) {
                        final Resources resources = this.getResources();
                        if (resources != null) {
                            // Each EXPAND creates a new expander, replacing the previous one, so a
                            // later cancel reaches this build.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Keeps the current tracks, description and image, appends tracks
                                // from the four resource arrays in that argument order, and builds
                                // a new playlist.
                                playlist = expander.
                                        setTracks(playlist.getTracks()).
                                        setDescription(playlist.getDescription()).
                                        setImage(playlist.getImage()).
                                        addTracks(
                                                files,
                                                titles,
                                                descriptions,
                                                trackTypes).
                                        build();
                            }
                            else {
                                playlist = null;
                            }
                        }
                        else {
                            playlist = null;
                        }
                    }

                    // A cancel during the build takes precedence over any playlist the build
                    // produced.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                    else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The expanded playlist replaces the shared one before the EXPANDED
                            // broadcast goes out.
                            Audio141183_PlaylistManager.currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // Saves on this same worker thread after the broadcast, moving the status
                        // from EXPANDED through SAVING to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            this.savePlaylist(playlist, fileName);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String) null, (String) null);
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.action.SAVE".equals(action)) {
                // Writes whatever the shared field holds. savePlaylist reports ERROR_SAVING when
                // that is null or the name is null or empty.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getPlaylist(), intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Returns the playlist only when it loaded and is fresh, recording FRESH, STALE, NOT_FOUND or
     * ERROR_LOADING. If the store reports a cancel without failing, it returns null and the status
     * stays LOADING.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist result = null;

        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // The time is taken before the load, so the load's own duration does not add to
                // the age.
                long now = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    boolean stale = false;
                    // A maxAge of 0 or less turns the test off. With the default 86400000 and a
                    // timestamp two hours old, age is 7200000, within the limit, so the playlist
                    // is fresh. A timestamp later than now gives a negative age and counts as
                    // stale.
                    if (maxAge > 0) {
                        long age = now - playlistStore.timestamp;
                        if (age < 0 || age > maxAge) {
                            stale = true;
                        }
                    }

                    if (!stale) {
                        result = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Writes through a new store and broadcasts PLAYLIST_SAVED. If the arguments are missing or
     * the write throws, it records ERROR_SAVING and sends the ERROR broadcast instead.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // Keeping this store in the field lets a CANCEL mark it cancelled. onDestroy skips it
            // because the status is SAVING.
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);

                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                    broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(broadcastIntent);
                } catch (IOException e) {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(fileName, null);
                }
            }
        }
        else {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(fileName, null);
        }
    }

    /**
     * STATUS is the name of whatever status was set last, so each caller sets the failing status
     * before calling this. FILENAME and PLAYLIST_ID are added only when they are non-null.
     */
    private void broadcastError (String fileName, String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

        broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", this.status.name());
        if (fileName != null) {
            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Runs on the main thread as each intent arrives, before it is queued, so a CANCEL reaches the
     * job the worker thread is busy with. Every intent, CANCEL included, still goes to the
     * superclass to be queued, and onHandleIntent ignores CANCEL.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141183.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // Requests the service to stop, which leads to onDestroy and its cancel checks.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
