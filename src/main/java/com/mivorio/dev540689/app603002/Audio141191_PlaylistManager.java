/*
 * Runs playlist load, expand and save requests on the IntentService worker thread, taking one
 * queued intent at a time, and announces every outcome with an implicit broadcast. The current
 * PlaylistStatus lives in a field and is also committed to private SharedPreferences, which lets
 * the static getStatus and is* helpers answer from any ContextWrapper. LOAD and EXPAND put a
 * successful result into the static currentPlaylist, and EXPAND and SAVE both start from it, so a
 * LOAD or setCurrentPlaylist must happen before them. CANCEL is handled in onStartCommand on
 * arrival by setting a flag and cancelling the live store and expander, which the worker thread
 * inspects after each step.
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

public class Audio141191_PlaylistManager extends IntentService {

    /**
     * Actions dispatched in onHandleIntent; CANCEL does its work in onStartCommand before it is
     * queued.
     */
    public final static String ACTION_LOAD = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.action.LOAD";
    public final static String ACTION_EXPAND = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.action.EXPAND";
    public final static String ACTION_SAVE = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.action.SAVE";
    public final static String ACTION_CANCEL = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.action.CANCEL";

    /**
     * Outcome actions, each sent with CATEGORY_DEFAULT; failures all use BROADCAST_ERROR, carrying
     * the status name current when it is sent.
     */
    public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager.broadcast.ERROR";

    public final static String EXTRA_FILENAME = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";

    /**
     * Read as a long with a default of 86400000 ms (24 hours); zero or a negative value disables
     * the age check.
     */
    public final static String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";
    /**
     * Like the other resource-id extras, this names a string-array resource whose entries EXPAND
     * appends as tracks.
     */
    public final static String EXTRA_TITLES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";
    public final static String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public final static String EXTRA_STATUS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS";
    public final static String EXTRA_PLAYLIST_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID";

    /**
     * Only takes effect when the EXPAND filename is not the empty string.
     */
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    /**
     * Changed by onHandleIntent on the worker thread and by onStartCommand and onDestroy on the
     * main thread; volatile keeps each write visible across both. store and expander refer to the
     * latest task and are replaced on each load, save or expand.
     */
    private volatile PlaylistStore store;
    private volatile PlaylistExpander expander;
    /**
     * Set only in onStartCommand and never reset, so after one CANCEL, every subsequent LOAD or
     * EXPAND handled by this instance ends as cancelled.
     */
    private volatile boolean cancelled;
    /**
     * The in-memory copy of the persisted status, read by broadcastError and by the NOT_LOADED
     * broadcast.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static and therefore shared across all instances in the process; it survives the service
     * being destroyed.
     */
    private static Playlist currentPlaylist;

    /**
     * IntentService uses this name for its worker thread.
     */
    public Audio141191_PlaylistManager() {
        super("Audio141191_PlaylistManager");
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist playlist = null;
        store = new PlaylistStore();
        if (store != null) {
            try {
                // The clock is read before load, so age counts from the start of this call.
                // Example: tick 20000, timestamp 12000, maxAge 5000 gives age 8000 > 5000, so
                // STALE is set and null returned although the file loaded.
                long tick = System.currentTimeMillis();
                store.load(this, fileName);
                if (!store.isCancelled() && !store.hasFailed()) {
                    long age = tick - store.timestamp;
                    // A negative age, meaning the stored timestamp is later than tick, is also
                    // stale; with maxAge of zero or less, any loaded file is accepted as FRESH.
                    if ((maxAge > 0) && ((age < 0) || (age > maxAge))) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        playlist = store.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (!store.isCancelled()) {
                    // Only for a failure that was not a cancellation; after a cancelled load the
                    // status stays LOADING and the caller sees store.isCancelled instead.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException fnfe) {
                // FileNotFoundException extends IOException and so must be caught first, mapping a
                // missing file to NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * UNKNOWN when nothing has been stored; Enum.valueOf throws IllegalArgumentException if the
     * stored text names no PlaylistStatus constant.
     */
    static PlaylistStatus getStatus(ContextWrapper contextWrapper) {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences preferences = contextWrapper.getSharedPreferences(
                "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager", Context.MODE_PRIVATE);
        if ((preferences != null) && (preferences.contains("STATUS"))) {
            String preferenceValue = preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(preferenceValue);
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist) {
        Audio141191_PlaylistManager.currentPlaylist = playlist;
    }

    /**
     * A null playlist or a null or empty filename never reaches the store and ends as ERROR_SAVING
     * with an error broadcast, as does an IOException thrown by save.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if ((playlist != null) && (fileName != null) && (!"".equals(fileName))) {
            setStatus(PlaylistStatus.SAVING);
            // Putting the save task in the field lets onStartCommand reach it; onDestroy skips it
            // while the status is SAVING.
            store = new PlaylistStore(playlist);
            if (store == null) {
                return;
            }
            try {
                store.save(this, fileName);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_PLAYLIST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRA_FILENAME, fileName);
                sendBroadcast(intent);
                return;
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }

    /**
     * The field is updated before the preferences so a following broadcastError reports the new
     * status; commit is synchronous, so other components reading getStatus see it once this
     * returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences preferences = getSharedPreferences(
                "com.mivorio.dev540689.app603002.Audio141191.PlaylistManager", Context.MODE_PRIVATE);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * The status extra comes from the field, which is why callers call setStatus before this; null
     * arguments are left out of the intent.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if (fileName != null) {
            intent.putExtra(EXTRA_FILENAME, fileName);
        }
        if (playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Based on the persisted status, not the field, so no running instance is needed; only
     * EXPANDING returns true.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
        boolean expanding = false;
        PlaylistStatus status = getStatus(contextWrapper);
        switch (status) {
            case EXPANDING:
                expanding = true;
                break;
        }
        return expanding;
    }

    /**
     * True when the stored status is LOADING or EXPANDING, false for every other status.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
        boolean loading = false;
        PlaylistStatus status = getStatus(contextWrapper);
        switch (status) {
            case LOADING:
            case EXPANDING:
                loading = true;
                break;
        }
        return loading;
    }

    /**
     * True when the stored status is SAVING or EXPANDING, false for every other status.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
        boolean saving = false;
        PlaylistStatus status = getStatus(contextWrapper);
        switch (status) {
            case SAVING:
            case EXPANDING:
                saving = true;
                break;
        }
        return saving;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // A store is marked CANCELLED only if the status is not SAVING and the store is pending or
        // running; an unfinished expander is cancelled either way.
        if (status != PlaylistStatus.SAVING) {
            if ((store != null) && (store.isPending() || store.isRunning()))
                store.state = TaskState.CANCELLED;
        }
        if ((expander != null) && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Executes on the worker thread, handling queued intents one by one in arrival order, so a
     * LOAD sent before an EXPAND completes first.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra(EXTRA_FILENAME);
                // Without the extra the limit is one day in milliseconds.
                long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000);
                // No store is created for a null or empty filename; the result is ERROR_LOADING
                // plus an error broadcast.
                if ((fileName == null) || ("".equals(fileName))) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                } else {
                    Playlist playlist = loadPlaylist(fileName, maxAge);
                    // A cancel flag, a cancelled store, or a cancelled expander kept from an
                    // earlier EXPAND all turn the result into CANCELLED_LOADING instead of a
                    // loaded or not-loaded broadcast.
                    if (!cancelled && ((store == null) || !store.isCancelled()) && ((expander == null) || !expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_PLAYLIST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Only a returned playlist replaces currentPlaylist; a stale or
                                // failed load keeps the previous value.
                                currentPlaylist = playlist;
                                broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            // The status extra is whatever loadPlaylist set: STALE, NOT_FOUND or
                            // ERROR_LOADING.
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, fileName);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    }
                }
            } else if (ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // do we have access to the current playlist (just loaded)?
                Playlist loadedPlaylist = currentPlaylist;
                // Without a current playlist there is nothing to expand, so the result is
                // ERROR_EXPANDING with neither filename nor id.
                if (loadedPlaylist != null) {
                    String loadedPlaylistId = loadedPlaylist.getId();
                    // get parameters
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    // Missing ids read as 0; Resources.getStringArray throws
                    // Resources.NotFoundException for an id it cannot resolve, so all four must be
                    // supplied.
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String fileName = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename is not the empty string, so saving can still be requested;
                    // savePlaylist then fails it with ERROR_SAVING.
                    boolean saveAfterExpanding = (!"".equals(fileName)) && (intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false));
                    // check cancellation
                    Playlist expandedPlaylist = null;
                    // An earlier CANCEL ends the intent here after one error broadcast, so none of
                    // the checks below run.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylist.getId());
                        return;
                    } else {
                        // have loaded playlist?
                        if (loadedPlaylist != null) {
                            Resources resources = getResources();
                            if (resources != null) {
                                // create playlist expander
                                expander = new PlaylistExpander(loadedPlaylist.getId(), loadedPlaylist.getTitle());
                                if (expander != null) {
                                    // The expander takes the loaded playlist's id, title, tracks,
                                    // repeat mode and play order, then appends the entries read
                                    // from these four arrays.
                                    String[] fileNames = resources.getStringArray(filesResId);
                                    String[] titles = resources.getStringArray(titlesResId);
                                    String[] descriptions = resources.getStringArray(descriptionsResId);
                                    String[] trackTypes = resources.getStringArray(trackTypesResId);
                                    expandedPlaylist = expander.setTracks(loadedPlaylist.getTracks())
                                            .setRepeatMode(loadedPlaylist.getRepeatMode())
                                            .setPlayOrder(loadedPlaylist.getPlayOrder())
                                            .addTracks(fileNames, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }
                    // check whether expansion was cancelled
                    if ((expander != null) && expander.isCancelled()) {
                        // Covers a cancel() issued by onStartCommand while build was running; the
                        // cancellation is reported even if build returned a playlist.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                    } else if (expandedPlaylist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (expandedPlaylist != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist now holds the expanded result, which a later SAVE
                            // will write.
                            currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                            // Saving happens after the EXPANDED broadcast and reports separately
                            // through SAVED or an error broadcast.
                            if (saveAfterExpanding)
                                savePlaylist(expandedPlaylist, fileName);
                        }
                    } else {
                        // Any other case with no built playlist, such as getResources returning
                        // null, is reported as ERROR_EXPANDING.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, loadedPlaylistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // Writes whatever currentPlaylist holds; with nothing loaded, savePlaylist ends in
                // ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
            } else if (ACTION_CANCEL.equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread as each intent arrives, before IntentService queues it, which lets
     * CANCEL act while another intent is being handled.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only CANCEL is acted on here; super still queues it, and onHandleIntent does nothing
        // with it.
        if ((intent != null) && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (store != null)
                store.state = TaskState.CANCELLED;
            if (expander != null) {
                expander.cancel();
            }
            // Asks the service to stop, which leads to onDestroy and its cancellation of any
            // unfinished expander.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
