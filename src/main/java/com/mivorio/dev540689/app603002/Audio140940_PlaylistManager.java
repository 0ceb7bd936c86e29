/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread and
 * reports each outcome with a broadcast. The static currentPlaylist connects the steps: a
 * successful load sets it, an expand reads it and replaces it with the expanded result, and a save
 * writes it to a file. So a LOAD, or a call to setCurrentPlaylist, has to come before EXPAND or
 * SAVE, or those requests end in an error broadcast. Each step writes its progress to
 * SharedPreferences through setStatus, so the static helpers can report it without a service
 * instance. A CANCEL intent is handled on the main thread in onStartCommand, which sets volatile
 * flags that the worker checks between steps.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio140940_PlaylistManager extends IntentService
{
    /**
     * Outgoing broadcast actions. A load ends in LOADED, NOT_LOADED or ERROR, a save in SAVED or
     * ERROR, and an expand in EXPANDED or ERROR, and an expand that also saves sends EXPANDED and
     * then SAVED or ERROR.
     */
    private static final String ACTION_BROADCAST_ERROR = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.broadcast.ERROR";

    private static final String ACTION_BROADCAST_EXPANDED = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    private static final String ACTION_BROADCAST_LOADED = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.broadcast.PLAYLIST_LOADED";

    private static final String ACTION_BROADCAST_NOT_LOADED = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    private static final String ACTION_BROADCAST_SAVED = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Incoming request actions; onStartCommand acts on CANCEL before queueing, and onHandleIntent
     * acts on the other three.
     */
    private static final String ACTION_CANCEL = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.action.CANCEL";

    private static final String ACTION_EXPAND = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.action.EXPAND";

    private static final String ACTION_LOAD = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.action.LOAD";

    private static final String ACTION_SAVE = "com.mivorio.dev540689.app603002.Audio140940.PlaylistManager.action.SAVE";

    /**
     * Extra keys are used in both directions: FILENAME and PLAYLIST_ID appear on requests and on
     * broadcasts, while STATUS is only put on outgoing NOT_LOADED and ERROR broadcasts.
     */
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

    private static final String EXTRA_FILENAME = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";

    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";

    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";

    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID";

    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

    private static final String EXTRA_STATUS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS";

    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";

    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";

    /**
     * Static, so it outlives each service instance and is the only way a loaded or expanded
     * playlist is passed to a later EXPAND or SAVE request.
     */
    private static Playlist currentPlaylist;

    /**
     * Set to true on the main thread by a CANCEL and read on the worker thread; nothing in this
     * class sets it back to false, so later LOAD or EXPAND intents handled by the same instance
     * also report cancellation.
     */
    private volatile boolean cancelled;

    /**
     * Volatile because onStartCommand reads it on the main thread to cancel a build that is
     * running on the worker.
     */
    private volatile PlaylistExpander expander;

    /**
     * In-memory copy of the last value passed to setStatus; broadcastError and the NOT_LOADED
     * broadcast read its name.
     */
    private volatile PlaylistStatus status;

    /**
     * Replaced by every load and save so that a CANCEL or onDestroy reaches whichever store is
     * currently working.
     */
    private volatile PlaylistStore store;

    public Audio140940_PlaylistManager()
    {
        super("Audio140940_PlaylistManager");
        // This sets only the in-memory field, so the preferences still hold the previous run's
        // status until the first setStatus call.
        status = PlaylistStatus.UNKNOWN;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Reads the name that setStatus stored and maps it back to the enum; it returns UNKNOWN when
     * no status has ever been written under this preferences file.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus;
        SharedPreferences sharedPreferences;
        playlistStatus = PlaylistStatus.UNKNOWN;
        sharedPreferences = contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio140940.PlaylistManager", 0);
        if (sharedPreferences != null)
        {
            if (sharedPreferences.contains("STATUS"))
            {
                // The UNKNOWN default is only a fallback, because contains has already confirmed
                // that the key exists.
                playlistStatus = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return playlistStatus;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }
    
    /**
     * True while a LOAD or EXPAND request is in progress, judged only by the persisted status, so
     * it reflects the last setStatus call even after the service has stopped.
     */
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus;
        playlistStatus = readStatus(contextWrapper);
        if (playlistStatus != PlaylistStatus.LOADING && playlistStatus != PlaylistStatus.EXPANDING)
        {
            return false;
        } else
        {
            return true;
        }
    }

    static boolean isExpanding(ContextWrapper contextWrapper)
    {
        if (readStatus(contextWrapper) == PlaylistStatus.EXPANDING)
        {
            return true;
        } else
        {
            return false;
        }
    }

    /**
     * True while the status is SAVING or EXPANDING; during an expand that saves afterwards, the
     * status goes from EXPANDING to EXPANDED, then SAVING.
     */
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus;
        playlistStatus = readStatus(contextWrapper);
        if (playlistStatus != PlaylistStatus.SAVING && playlistStatus != PlaylistStatus.EXPANDING)
        {
            return false;
        } else
        {
            return true;
        }
    }

    /**
     * Puts the current status name in the broadcast, so callers must call setStatus before this;
     * the filename and playlist ID are added only when they are not null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent intent;
        
        intent = new Intent();
        intent.setAction(ACTION_BROADCAST_ERROR);
        intent.addCategory("android.intent.category.DEFAULT");
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null)
        {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlistId != null)
        {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
        return;
    }
    /**
     * Returns the stored playlist only when the load succeeds and its age is within maxAgeMs, and
     * returns null otherwise; the status it leaves (FRESH, STALE, NOT_FOUND, ERROR_LOADING, or
     * still LOADING after a cancel) tells onHandleIntent why.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMs)
    {
        Playlist plistStored;
        long lTime;
        long lAge;
        
        plistStored = null;

        // Assigned to the field before load runs so that a CANCEL arriving during the read can set
        // this store's state to CANCELLED.
        store = new PlaylistStore();
        if(store != null)
        {
            try
            {
                // The time is taken before the load, so the age is measured from when the request
                // began rather than from when the read finished.
                lTime = System.currentTimeMillis();
                store.load(this, filename);
                // A store that was cancelled during load yields null with the status still
                // LOADING. onHandleIntent then treats it as cancelled. A failed store is
                // reported as ERROR_LOADING.
                if(!(store.isCancelled() || store.hasFailed()))
                {
                    lAge = lTime - store.timestamp;
                    // Example: lTime 1,000,000 and timestamp 900,000 give an age of 100,000, which
                    // is within the default 86,400,000, so the result is FRESH. A timestamp later
                    // than lTime makes the age negative and gives STALE unless maxAgeMs is 0 or
                    // less.
                    if(maxAgeMs <= 0L || (lAge >= 0L && lAge <= maxAgeMs))
                    {
                        // No age limit, or the stored file is young enough: read it.
                        plistStored = store.getPlaylist(this);
                        // FRESH is set even if getPlaylist returns null, and onHandleIntent then
                        // sends NOT_LOADED with status FRESH.
                        setStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        setStatus(PlaylistStatus.STALE);
                    }
                }
                else if(store.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch(FileNotFoundException e)
            {
                // This catch must come before the IOException catch because FileNotFoundException
                // is a subclass; a missing file gives NOT_FOUND instead of ERROR_LOADING.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }

        return (plistStored);
    }
    @Override
    public void onCreate() {
        super.onCreate();
    }
    @Override
    public void onDestroy()
    {
        // A save is not cancelled here while the status is SAVING, so a write in progress is not
        // marked cancelled when the service stops; a pending or running load store and the
        // expander are cancelled.
        if(status != PlaylistStatus.SAVING && store != null)
        {
            if(store.isPending() || store.isRunning())
            {
                store.state = TaskState.CANCELLED;
            }
        }
        if(expander != null)
        {
            if(expander.isRunning() || expander.isPending())
            {
                expander.cancel();
            }
        }
        super.onDestroy();
        return;
    }
    /**
     * Runs one queued request on the worker thread, choosing by action; every LOAD, EXPAND and
     * SAVE path sets a final status before it broadcasts, and CANCEL is ignored here because
     * onStartCommand has already handled it.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        Playlist plistLoaded;
        String filename;
        String action;
        Intent bcIntent;
        long lTimeLimit;
        int iFilesResId;
        int iTitlesResId;
        int iDescriptionsResId;
        int iTrackTypesResId;
        boolean shouldSave;
        String playlistId;
        Playlist playlistExpanded;
        String filenameSave;
        Resources resources;
        
        plistLoaded = null;
        filename = null;
        shouldSave = false;
        playlistId = null;
        playlistExpanded = null;
        
        // A null intent is ignored, so no status is written and no broadcast is sent.
        if (intent != null)
        {
            action = intent.getAction();
            if(ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // The default limit of 86,400,000 ms is 24 hours; a value of 0 or less turns the
                // age check off in loadPlaylist.
                lTimeLimit = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename))
                {
                    // Not worth continuing: if filename was not provided or is blank.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                plistLoaded = loadPlaylist(filename, lTimeLimit);
                // A cancel can arrive while loadPlaylist is running, so the flag and the store
                // state are both checked after it returns, and cancellation takes priority over
                // any result.
                if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled()))
                {
                    setStatus(PlaylistStatus.CANCELLED_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                if (plistLoaded != null)
                {
                    if(plistLoaded != null)
                    {
                        bcIntent = new Intent();
                        bcIntent.setAction(ACTION_BROADCAST_LOADED);
                        bcIntent.addCategory("android.intent.category.DEFAULT");
                        // currentPlaylist is set before sendBroadcast, so a receiver that calls
                        // getCurrentPlaylist sees the new playlist.
                        currentPlaylist = plistLoaded;
                        bcIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(bcIntent);
                    }
                }
                else
                {
                    bcIntent = new Intent();
                    bcIntent.setAction(ACTION_BROADCAST_NOT_LOADED);
                    bcIntent.addCategory("android.intent.category.DEFAULT");
                    // The status here is FRESH, STALE, NOT_FOUND or ERROR_LOADING, depending on
                    // which branch loadPlaylist took.
                    bcIntent.putExtra(EXTRA_STATUS, status.name());
                    bcIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(bcIntent);
                }
            }
            else
            {
                if(ACTION_EXPAND.equals(action))
                {
                    setStatus(PlaylistStatus.EXPANDING);
                    // Expanding needs a playlist that is already in memory; with none, the request
                    // ends at once with ERROR_EXPANDING.
                    plistLoaded = currentPlaylist;
                    if (plistLoaded == null)
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                        return;
                    }
                    playlistId = plistLoaded.getId();
                    // A missing resource ID extra becomes 0, and that 0 is passed to
                    // getStringArray unchanged.
                    iFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    iTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    iDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    iTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filenameSave = intent.getStringExtra(EXTRA_FILENAME);
                    // A missing filename extra is null, and !"".equals(null) is true, so
                    // shouldSave is still read; savePlaylist then rejects the null name with
                    // ERROR_SAVING after the EXPANDED broadcast.
                    if (!"".equals(filenameSave))
                    {
                        shouldSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    // Only a cancel that arrived before this point is caught here, so no expander
                    // is built.
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, plistLoaded.getId());
                        return;
                    }
                    else
                    {
                        if (plistLoaded != null)
                        {
                            resources = getResources();
                            if (resources != null)
                            {
                                // Stored in the field before build so that onStartCommand can
                                // cancel it while the tracks are being added.
                                expander = new PlaylistExpander(plistLoaded.getId(), plistLoaded.getTitle());
                                if (expander != null)
                                {
                                    String[] files = resources.getStringArray(iFilesResId);
                                    String[] titles = resources.getStringArray(iTitlesResId);
                                    String[] descriptions = resources.getStringArray(iDescriptionsResId);
                                    String[] trackTypes = resources.getStringArray(iTrackTypesResId);
                                    playlistExpanded = expander
                                            .setArtist(plistLoaded.getArtist())
                                            .setAlbum(plistLoaded.getAlbum())
                                            .addTracks(files, titles, descriptions, trackTypes)
                                            .build();
                                }
                            }
                        }
                    }
                    // Checked after build to catch a cancel that arrived during the build; a
                    // cancelled build gives CANCELLED_EXPANDING even if a playlist was returned.
                    if (expander != null && expander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                    else
                    {
                        if (playlistExpanded != null)
                        {
                            setStatus(PlaylistStatus.EXPANDED);
                            if (playlistExpanded != null)
                            {
                                bcIntent = new Intent();
                                bcIntent.setAction(ACTION_BROADCAST_EXPANDED);
                                bcIntent.addCategory("android.intent.category.DEFAULT");
                                // The expanded playlist replaces the loaded one before the
                                // broadcast, so a later SAVE writes the expanded version.
                                currentPlaylist = playlistExpanded;
                                bcIntent.putExtra(EXTRA_PLAYLIST_ID, playlistExpanded.getId());
                                sendBroadcast(bcIntent);
                            }
                            // The save runs after the EXPANDED broadcast, so the status changes
                            // from EXPANDED to SAVING and then SAVED or ERROR_SAVING.
                            if (shouldSave)
                            {
                                savePlaylist(playlistExpanded, filenameSave);
                            }
                        }
                        else
                        {
                            setStatus(PlaylistStatus.ERROR_EXPANDING);
                            broadcastError(null, playlistId);
                        }
                    }
                }
                else
                {
                    if (ACTION_SAVE.equals(action))
                    {
                        // This saves whatever currentPlaylist holds; if it is null, savePlaylist
                        // reports ERROR_SAVING.
                        setStatus(PlaylistStatus.SAVING);
                        savePlaylist(currentPlaylist, intent.getStringExtra(EXTRA_FILENAME));
                    }
                    else if(ACTION_CANCEL.equals(action))
                    {
                        // Cancellation is handled in onStartCommand.
                    }
                }
            }
        }
        return;
    }
    /**
     * Runs on the main thread before the intent is queued, so a CANCEL can stop work the worker
     * thread is already doing. The intent is still passed to super, which queues it for
     * onHandleIntent, where it does nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        String action;

        if (intent != null)
        {
            action = intent.getAction();
            if(ACTION_CANCEL.equals(action))
            {
                cancelled = true;
                if(store != null)
                {
                    store.state = TaskState.CANCELLED;
                }
                if(expander != null)
                {
                    expander.cancel();
                }
                // stopSelf stops the service only after the queued work is done; the flags set
                // above are what cut the current step short.
                stopSelf();
            }
        }
        return (super.onStartCommand(intent, flags, startId));
    }
    /**
     * Rejects a null playlist or a null or empty filename before creating a store, then writes the
     * file and sends SAVED, or ERROR with the filename on an IOException.
     */
    private void savePlaylist(Playlist plist, String filename)
    {
        Intent bcIntent;
        
        if(plist == null || filename == null || "".equals(filename))
        {
            // Not worth continuing: nothing to save, or no filename given.
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
            return;
        }
        setStatus(PlaylistStatus.SAVING);
        // This replaces the field, so a load store left from earlier can no longer be cancelled
        // through it; onDestroy skips this store while the status is SAVING.
        store = new PlaylistStore(plist);
        if(store != null)
        {
            try
            {
                store.save(this, filename);
                setStatus(PlaylistStatus.SAVED);
                bcIntent = new Intent();
                bcIntent.setAction(ACTION_BROADCAST_SAVED);
                bcIntent.addCategory("android.intent.category.DEFAULT");
                bcIntent.putExtra(EXTRA_FILENAME, filename);
                sendBroadcast(bcIntent);
            }
            catch(IOException e)
            {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_SAVING);
                broadcastError(filename, null);
            }
        }

        return;
    }

    /**
     * Updates the in-memory field and the shared preferences file that readStatus reads, using the
     * same file name and key.
     */
    private void setStatus(PlaylistStatus status)
    {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences;
        
        this.status = status;
        sharedPreferences = getSharedPreferences("com.mivorio.dev540689.app603002.Audio140940.PlaylistManager", 0);
        if(sharedPreferences != null)
        {
            editor = sharedPreferences.edit();
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                // commit writes synchronously on the worker thread, so the new status is stored
                // before the broadcast that follows.
                editor.commit();
            }
        }
    }
}
