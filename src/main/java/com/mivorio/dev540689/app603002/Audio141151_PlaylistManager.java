/*
 * Runs playlist load, expand and save requests one at a time on the IntentService worker thread,
 * choosing the work by intent action in onHandleIntent. Each step records its progress through
 * setStatus, which keeps the value in a field and also commits it to a private SharedPreferences
 * file, so the static readStatus helpers can query it from any ContextWrapper. A successful load
 * or expand replaces the static currentPlaylist, which a later EXPAND or SAVE request then reads,
 * so a playlist must be in place before those requests have anything to work on. Results go out as
 * broadcasts with the default category, and failures go out through broadcastError with the status
 * name attached. A CANCEL intent is acted on in onStartCommand on the main thread, where it flags
 * the running store or expander.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141151_PlaylistManager extends IntentService {

    /**
     * Static, so it outlives one service instance and is shared with every caller of
     * getCurrentPlaylist; it stays null until a load or expand succeeds or setCurrentPlaylist is
     * called.
     */
    private static Playlist currentPlaylist;

    /**
     * The fields are volatile because onHandleIntent writes them on the worker thread while
     * onStartCommand and onDestroy read them on the main thread. status mirrors the last value
     * given to setStatus, and broadcastError and the PLAYLIST_NOT_LOADED broadcast copy its name.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    private volatile PlaylistStore playlistFile;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Set by a CANCEL intent and never reset in this class, so it stays true for the rest of this
     * instance's life.
     */
    private volatile boolean cancelled;

    public Audio141151_PlaylistManager() {

        // IntentService uses this name for its worker thread.
        super("Audio141151_PlaylistManager");

    }

    /**
     * Returns UNKNOWN when the preferences hold no STATUS key; otherwise valueOf turns the stored
     * name, written by setStatus, back into the enum constant.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {

        PlaylistStatus status = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null && prefs.contains("STATUS")) {

            status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));

        }

        return status;

    }

    /**
     * Reads the persisted status, so it reflects whatever setStatus last committed rather than a
     * particular request the caller started.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;

    }

    static boolean isExpanding(ContextWrapper context) {

        return readStatus(context) == PlaylistStatus.EXPANDING;

    }

    /**
     * SAVING counts here but LOADING does not, unlike isLoadingOrExpanding; EXPANDING is in both.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {

        PlaylistStatus status = readStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;

    }

    static Playlist getCurrentPlaylist() {

        return currentPlaylist;

    }

    /**
     * Replaces the playlist that the next EXPAND or SAVE request will work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {

        currentPlaylist = playlist;

    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    /**
     * Runs on the main thread as soon as the intent arrives, before it is queued, so a cancel can
     * reach work already running in onHandleIntent. Marking the store CANCELLED and calling cancel
     * on the expander lets that work notice through isCancelled. The intent is still passed to
     * super and queued, and later reaches the empty CANCEL branch in onHandleIntent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        if (intent != null) {

            String action = intent.getAction();

            if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.action.CANCEL".equals(action)) {

                cancelled = true;

                if (playlistFile != null) {

                    playlistFile.state = TaskState.CANCELLED;

                }

                if (playlistExpander != null) {

                    playlistExpander.cancel();

                }

                // A request already inside onHandleIntent checks cancelled and the task flags
                // afterwards and reports CANCELLED_LOADING or CANCELLED_EXPANDING.
                stopSelf();

            }

        }

        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {

        // While a save is running, the store is left alone so the write can finish; in other
        // states a pending or running store is marked cancelled.
        if (status != PlaylistStatus.SAVING) {

            if (playlistFile != null && (playlistFile.isPending() || playlistFile.isRunning())) {

                playlistFile.state = TaskState.CANCELLED;

            }

        }

        // The expander is cancelled whatever the status is.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {

            playlistExpander.cancel();

        }

        super.onDestroy();

    }

    /**
     * Handles one queued intent at a time on the worker thread; a null intent or an unmatched
     * action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent != null) {

            String action = intent.getAction();

            if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.action.LOAD".equals(action)) {

                setStatus(PlaylistStatus.LOADING);

                Playlist playlist = null;

                String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");

                // The default limit is 86400000 ms, one day; loadPlaylist treats zero or a
                // negative value as no limit.
                long maxAge = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);

                if (filename != null && !"".equals(filename)) {

                    playlist = loadPlaylist(filename, maxAge);

                    // The load counts only if no CANCEL arrived and neither task is flagged
                    // cancelled. Otherwise any result is dropped and CANCELLED_LOADING is
                    // reported, even if loadPlaylist returned a playlist.
                    if (!cancelled && (playlistFile == null || !playlistFile.isCancelled()) && (playlistExpander == null || !playlistExpander.isCancelled())) {

                        if (playlist != null) {

                            if (playlist != null) {

                                Intent broadcast = new Intent();

                                broadcast.setAction("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                                // currentPlaylist is set before the broadcast goes out, so a
                                // receiver that calls getCurrentPlaylist sees the new playlist.
                                setCurrentPlaylist(playlist);

                                broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);

                                sendBroadcast(broadcast);

                            }

                        } else {

                            // A null playlist leaves the status that loadPlaylist set, such as
                            // STALE for a file older than maxAge or NOT_FOUND for a missing one,
                            // and that name travels in the broadcast.
                            Intent broadcast = new Intent();

                            broadcast.setAction("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
                            broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);

                            sendBroadcast(broadcast);

                        }

                    } else {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);

                        broadcastError(filename, null);

                    }

                } else {

                    // A null or empty filename is reported as ERROR_LOADING without any attempt to
                    // read storage.
                    setStatus(PlaylistStatus.ERROR_LOADING);

                    broadcastError(filename, null);

                }

            } else if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.action.EXPAND".equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                Playlist expanded = null;

                // Expanding builds on currentPlaylist; when it is null the request ends as
                // ERROR_EXPANDING and the error broadcast carries no ids.
                Playlist store = getCurrentPlaylist();

                if (store != null) {

                    String store_id = store.getId();

                    // Each extra is an array resource id, with 0 as the default when the extra is
                    // absent.
                    int files_res_id = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titles_res_id = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int description_res_id = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int track_types_res_id = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

                    String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");

                    // Saving afterwards needs both a filename other than the empty string and
                    // SAVE_AFTER_EXPANDING set to true; savePlaylist also rejects a null or empty
                    // name on its own.
                    boolean save_after_expanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // A CANCEL that arrived before the expansion starts reports
                    // CANCELLED_EXPANDING and returns without building anything.
                    if (cancelled) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, store.getId());
                        return;

                    } else if (store != null) {

                        Resources resources = getResources();

                        if (resources != null) {

                            // Kept in the field so that onStartCommand and onDestroy can cancel it
                            // while build runs.
                            playlistExpander = new PlaylistExpander(store.getId(), store.getTitle());

                            if (playlistExpander != null) {

                                String[] file_array = resources.getStringArray(files_res_id);
                                String[] title_array = resources.getStringArray(titles_res_id);
                                String[] description_array = resources.getStringArray(description_res_id);
                                String[] track_type_array = resources.getStringArray(track_types_res_id);

                                // The expander starts from the stored id, title, tracks,
                                // description and image, then adds tracks from the four resource
                                // arrays, passed in file, title, description, type order.
                                expanded = playlistExpander
                                        .setTracks(store.getTracks())
                                        .setDescription(store.getDescription())
                                        .setImage(store.getImage())
                                        .addTracks(file_array, title_array, description_array, track_type_array)
                                        .build();

                            }

                        }

                    }

                    // Cancellation is checked before the result, so a cancel during build reports
                    // CANCELLED_EXPANDING even if build returned a playlist.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {

                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        broadcastError(null, store_id);

                    } else if (expanded != null) {

                        setStatus(PlaylistStatus.EXPANDED);

                        if (expanded != null) {

                            Intent broadcast = new Intent();

                            broadcast.setAction("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                            setCurrentPlaylist(expanded);

                            broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());

                            sendBroadcast(broadcast);

                        }

                        // The save runs after the PLAYLIST_EXPANDED broadcast, so receivers see
                        // that first and then PLAYLIST_SAVED or ERROR.
                        if (save_after_expanding) {

                            savePlaylist(expanded, filename);

                        }

                    } else {

                        setStatus(PlaylistStatus.ERROR_EXPANDING);

                        broadcastError(null, store_id);

                    }

                } else {

                    setStatus(PlaylistStatus.ERROR_EXPANDING);

                    broadcastError(null, null);

                }

            } else if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.action.SAVE".equals(action)) {

                setStatus(PlaylistStatus.SAVING);

                // Writes whatever currentPlaylist holds; savePlaylist reports ERROR_SAVING when it
                // is null or the filename is null or empty.
                savePlaylist(getCurrentPlaylist(), intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));

            } else if ("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.action.CANCEL".equals(action)) {

                // onStartCommand handles cancel

            }

        }

    }

    /**
     * On success the status goes from SAVING to SAVED and a PLAYLIST_SAVED broadcast carries the
     * filename. A rejected argument or an IOException falls through to ERROR_SAVING and an error
     * broadcast. The status is SAVING while the write runs, so onDestroy does not mark this store
     * cancelled.
     */
    private void savePlaylist(Playlist playlist, String filename) {

        if (playlist != null && filename != null && !"".equals(filename)) {

            setStatus(PlaylistStatus.SAVING);

            playlistFile = new PlaylistStore(playlist);

            if (playlistFile != null) {

                try {

                    playlistFile.save(this, filename);

                    setStatus(PlaylistStatus.SAVED);

                    Intent broadcast = new Intent();

                    broadcast.setAction("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    broadcast.addCategory(Intent.CATEGORY_DEFAULT);

                    broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);

                    sendBroadcast(broadcast);

                    // Returning here skips the shared failure path below, which runs only when the
                    // save was rejected or threw.
                    return;

                } catch (IOException ioe) {

                    ioe.printStackTrace();

                }

            }

        }

        setStatus(PlaylistStatus.ERROR_SAVING);

        broadcastError(filename, null);

    }

    /**
     * Returns the playlist only when the file loads without being cancelled or failing and is
     * recent enough. Every other outcome returns null and leaves a status that says why.
     */
    private Playlist loadPlaylist(String filename, long lMaxAgeMillis) {

        Playlist result = null;

        playlistFile = new PlaylistStore();

        if (playlistFile != null) {

            try {

                // The time is taken before load, so age is measured from the start of the request,
                // not from when reading finished.
                long current_time_millis = System.currentTimeMillis();

                playlistFile.load(this, filename);

                if (!playlistFile.isCancelled() && !playlistFile.hasFailed()) {

                    // Example: with the default limit 86400000, a file stamped 90000000 ms before
                    // now has an age over the limit, so it becomes STALE and null is returned. A
                    // timestamp later than now gives a negative age, which is also stale unless
                    // the limit is zero or below.
                    long age = current_time_millis - (playlistFile.timestamp);

                    if (lMaxAgeMillis <= 0 || (age >= 0 && age <= lMaxAgeMillis)) {

                        result = playlistFile.getPlaylist(this);

                        setStatus(PlaylistStatus.FRESH);

                    } else {

                        setStatus(PlaylistStatus.STALE);

                    }

                } else if (!playlistFile.isCancelled()) {

                    // Only a failure that was not cancelled becomes ERROR_LOADING; a cancelled
                    // load keeps LOADING here, and onHandleIntent then reports CANCELLED_LOADING.
                    setStatus(PlaylistStatus.ERROR_LOADING);

                }

            } catch (FileNotFoundException fnfe) {

                // This catch has to come before the IOException one, because Java rejects a
                // subclass catch placed after its superclass. NOT_FOUND lets receivers tell a
                // missing file from a read error.
                result = null;

                setStatus(PlaylistStatus.NOT_FOUND);

            } catch (IOException ioe) {

                ioe.printStackTrace();

                setStatus(PlaylistStatus.ERROR_LOADING);

            }

        }

        return result;

    }

    /**
     * commit writes synchronously, so the new name is stored before the broadcast that follows,
     * and readStatus in a receiver sees it.
     */
    private void setStatus(PlaylistStatus status) {

        this.status = status;

        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager", Context.MODE_PRIVATE);

        if (prefs != null) {

            SharedPreferences.Editor editor = prefs.edit();

            if (editor != null) {

                editor.putString("STATUS", status.name());

                editor.commit();

            }

        }

    }

    /**
     * The filename and playlist id extras are added only when non-null, so receivers must treat
     * both as optional; the status name is always present.
     */
    private void broadcastError(String filename, String playlist_id) {

        Intent broadcast = new Intent();

        broadcast.setAction("com.mivorio.dev540689.app603002.Audio141151.PlaylistManager.broadcast.ERROR");
        broadcast.addCategory(Intent.CATEGORY_DEFAULT);

        broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());

        if (filename != null) {

            broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);

        }

        if (playlist_id != null) {

            broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist_id);

        }

        sendBroadcast(broadcast);

    }

}
