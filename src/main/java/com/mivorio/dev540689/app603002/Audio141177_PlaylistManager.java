/*
 * Serves playlist requests through an IntentService: LOAD, EXPAND and SAVE intents are handled one
 * after another on a worker thread, and each ends with a broadcast plus a status persisted in
 * private SharedPreferences. Loading goes through PlaylistStore and, when the file is fresh
 * enough, sets the static current playlist. Expanding builds a new playlist from that current one
 * and four string-array resources, and can save it afterwards. Saving writes the current playlist
 * out. The static status helpers read the persisted value, so they answer without a running
 * instance, and CANCEL is handled on the main thread by flags the worker consults.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141177_PlaylistManager extends IntentService {
    /**
     * Name of the preferences file that holds the STATUS key. Actions and broadcasts include the
     * class-specific segment in their names, and the extra keys do not.
     */
    private static final String PREFERENCES_FILE_NAME = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager";
    public static final String ACTION_LOAD = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.action.LOAD";
    public static final String ACTION_EXPAND = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.action.EXPAND";
    public static final String ACTION_SAVE = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.action.SAVE";
    public static final String ACTION_CANCEL = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.action.CANCEL";
    public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID";
    public static final String EXTRA_FILENAME = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
    public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";
    public static final String EXTRA_STATUS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS";
    public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";
    public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";
    public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID"; 
    public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    public static final String BROADCAST_NOT_LOADED = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    public static final String BROADCAST_LOADED = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.broadcast.PLAYLIST_LOADED";
    public static final String BROADCAST_EXPANDED = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
    public static final String BROADCAST_SAVED = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.broadcast.PLAYLIST_SAVED";
    public static final String BROADCAST_ERROR = "com.mivorio.dev540689.app603002.Audio141177.PlaylistManager.broadcast.ERROR";
    /**
     * Held statically, so it survives the service instance and can be read or replaced through the
     * static accessors. Successful LOAD and EXPAND requests overwrite it, while EXPAND and SAVE
     * use it as input.
     */
    private static Playlist currentPlaylist;
    /**
     * Written by the worker thread and read on the main thread by onStartCommand and onDestroy to
     * request cancellation, which is why these fields are volatile.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    /**
     * Last status set by this instance, used for EXTRA_STATUS in broadcasts. It starts at UNKNOWN
     * rather than at the persisted value.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Only a CANCEL intent sets this, and nothing resets it, so later LOAD and EXPAND requests in
     * the same instance also end as cancelled.
     */
    private volatile boolean cancelled;

    public Audio141177_PlaylistManager() {
        // Passed to IntentService as the name of its worker thread.
        super("Audio141177_PlaylistManager");
    }

    /**
     * Based on the persisted status, so the answer is available from any context without a running
     * instance.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }

    static boolean isExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus status = readStatus(context);
        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    /**
     * UNKNOWN is returned when STATUS has not been written yet. A stored string matching no
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = context.getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            if(sharedPrefs.contains("STATUS")) {
                String name = sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
                result = PlaylistStatus.valueOf(name);
            }
        }
        return result;
    }

    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    static void setCurrentPlaylist(Playlist currentPlaylist) {
        Audio141177_PlaylistManager.currentPlaylist = currentPlaylist;
    }


    /**
     * Sets the field and persists the name together. commit is synchronous, so readers elsewhere
     * see the change as soon as this returns.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPrefs = getSharedPreferences(PREFERENCES_FILE_NAME,
                Context.MODE_PRIVATE);
        if (sharedPrefs != null) {
            SharedPreferences.Editor prefsEditor = sharedPrefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", status.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * One ERROR action serves all failures, and EXTRA_STATUS carries the status set just before,
     * such as ERROR_LOADING or CANCELLED_EXPANDING. Null arguments are omitted from the intent.
     */
    private void sendErrorBroadcast(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null) intent.putExtra(EXTRA_FILENAME, filename);
        if(playlistId != null) intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        sendBroadcast(intent);
    }

    /**
     * Returns null on every outcome except FRESH, and the status set here tells the caller why. If
     * the store was cancelled, the status stays LOADING; if it failed without throwing, the status
     * becomes ERROR_LOADING.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillisecs) {
        Playlist result = null;
        playlistStore = new PlaylistStore();

        if (playlistStore != null) {
            try {
                // The clock is read before load starts. Example: with a limit of 86,400,000 ms and
                // a timestamp 100,000,000 ms before now, fileAge is 100,000,000 and the result is
                // STALE. A timestamp 5,000 ms ahead gives -5,000 and is STALE too.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    long fileAge = now - playlistStore.timestamp;
                    // A non-positive limit skips the age test, so any file that loads without
                    // failure is FRESH.
                    if (maxAgeMillisecs > 0 &&
                            (fileAge < 0 || fileAge > maxAgeMillisecs)) {
                        // Found but too old or file time is somehow in the future
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (playlistStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            } catch (FileNotFoundException e) {
                // Because FileNotFoundException is a subclass of IOException, its catch must come
                // first for a missing file to get NOT_FOUND rather than ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return result;
    }

    /**
     * Invalid input, meaning a null playlist or a null or empty filename, and an IOException from
     * save both reach ERROR_SAVING with an ERROR broadcast. Only a completed save broadcasts SAVED
     * and returns early.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        if (playlist != null && filename != null && ! "".equals(filename)) {
            // Persisting SAVING here is what makes onDestroy leave the store alone during the
            // write.
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore == null) {
                return;
            }
            try {
                playlistStore.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                Intent intent = new Intent();
                intent.setAction(BROADCAST_SAVED);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                intent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(intent);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        sendErrorBroadcast(filename, null);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // While saving, the store is not cancelled. Otherwise a pending or running load is
        // cancelled by setting the store's state field directly.
        if (status != PlaylistStatus.SAVING) {
            if (playlistStore != null &&
                    (playlistStore.isPending() || playlistStore.isRunning())) {
                // Request cancellation of any pending file operation, unless saving.
                playlistStore.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled regardless of status.
        if (playlistExpander != null &&
                (playlistExpander.isPending() || playlistExpander.isRunning())) {
            // Request cancellation of any pending playlist expansion.
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_LOAD.equals(action)) {
                // Set before validation, so isLoadingOrExpanding is true throughout the request.
                setStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default is one day when the extra is absent. A value of 0 or less disables
                // the age check.
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS,
                        DateUtils.DAY_IN_MILLIS);
                if (filename != null && (! "".equals(filename))) {
                    Playlist result = loadPlaylist(filename, maxAgeMillisecs);
                    // Any cancellation source turns the outcome into CANCELLED_LOADING with an
                    // ERROR broadcast, replacing the status loadPlaylist set. This includes an
                    // expander cancelled during a previous EXPAND.
                    if (! cancelled &&
                            !(playlistStore != null && playlistStore.isCancelled()) &&
                            !(playlistExpander != null && playlistExpander.isCancelled())) {
                        if (result != null) {
                            if (result != null) {
                                Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction(BROADCAST_LOADED);
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                // Assigned before sending, so a receiver sees the new playlist
                                // through getCurrentPlaylist.
                                currentPlaylist = result;
                                broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                                sendBroadcast(broadcastIntent);
                            }
                        } else {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_NOT_LOADED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Explains the miss to the receiver, for example STALE or NOT_FOUND.
                            broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        sendErrorBroadcast(filename, null);
                    }
                } else {
                    // A null or empty filename fails as ERROR_LOADING without creating a
                    // PlaylistStore.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    sendErrorBroadcast(filename, null);
                }
            } else if (ACTION_EXPAND.equals(action)){
                setStatus(PlaylistStatus.EXPANDING);
                // Requires a current playlist from an earlier LOAD or setCurrentPlaylist. Without
                // one the request ends as ERROR_EXPANDING with no filename or id.
                Playlist toExpand = currentPlaylist;
                if (toExpand != null) {
                    String playlistId = toExpand.getId();
                    // Each absent resource extra gives id 0, which goes to getStringArray as is.
                    final int filesId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titlesId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionsId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    final int trackTypesId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // For a null filename "".equals(null) is false, so this can be true.
                    // savePlaylist then fails with ERROR_SAVING after EXPANDED has been broadcast.
                    final boolean saveAfterExpanding =
                        ! "".equals(filename) &&
                            intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING,
                                false);
                    Playlist expanded = null;
                    // A CANCEL received before this point ends the request before any resource is
                    // read.
                    if(cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, toExpand.getId());
                        return;
                    } else if(toExpand != null) {
                        Resources res = getResources();
                        if(res != null) {
                            // The new playlist copies the original's id, title, description, image
                            // and tracks, then adds tracks from the four resource arrays.
                            playlistExpander = new PlaylistExpander(toExpand.getId(), toExpand.getTitle());
                            if (playlistExpander != null) {
                                String[] files =
                                        res.getStringArray(filesId);
                                String[] titles =
                                        res.getStringArray(titlesId);
                                String[] descriptions =
                                        res.getStringArray(descriptionsId);
                                String[] trackTypes =
                                        res.getStringArray(trackTypesId);
                                expanded = playlistExpander.
                                        setDescription(
                                           toExpand.getDescription()).
                                        setImage(
                                          toExpand.getImage()).
                                        setTracks(
                                          toExpand.getTracks()).
                                        addTracks(
                                                files,
                                                titles,
                                                descriptions,
                                                trackTypes).
                                        build();
                            }
                        }
                    }
                    // Checked ahead of the result, so a cancellation during build wins even when
                    // build returned a playlist.
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    }
                    else if (expanded != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if(expanded != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(BROADCAST_EXPANDED);
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes current before the broadcast, so
                            // receivers can read it through getCurrentPlaylist.
                            currentPlaylist = expanded;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
                            sendBroadcast(broadcastIntent);
                        }
                        // The optional save overwrites EXPANDED with SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(expanded, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        sendErrorBroadcast(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    sendErrorBroadcast(null, null);
                }
            } else if (ACTION_SAVE.equals(action)) {
                // SAVING is persisted before savePlaylist runs so onDestroy will not cancel the
                // store during the write.
                setStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(currentPlaylist, filename);
            } else if (ACTION_CANCEL.equals(action)) {
                // Cancellation is handled in onStartCommand.
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread before the intent joins the worker's queue, so a cancel reaches
        // a request already in progress instead of waiting behind it.
        if (intent != null && ACTION_CANCEL.equals(intent.getAction())) {
            cancelled = true;
            if (playlistStore != null) {
                playlistStore.state = TaskState.CANCELLED;
            }
            if (playlistExpander != null) {
                playlistExpander.cancel();
            }
            // stopSelf leads to onDestroy. The cancel intent still goes to super.onStartCommand
            // and is queued, where its onHandleIntent branch does nothing.
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
