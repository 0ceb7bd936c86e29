/*
 * Handles queued playlist requests on an IntentService worker thread, announcing each result
 * through broadcast intents. Loading fills the static currentPlaylist, expanding builds a larger
 * playlist from it plus string-array resources and stores that back, and saving writes
 * currentPlaylist to a named file. EXPAND and SAVE depend on an earlier LOAD or setCurrentPlaylist
 * call, and without one they fail with an error broadcast. Every step stores its status name in
 * SharedPreferences, which the static query helpers read. Cancellation happens on the main thread
 * in onStartCommand through volatile fields that the worker inspects.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio140946_PlaylistManager extends IntentService
{
    /**
     * Result actions this service broadcasts; ERROR carries the status name and, where known, the
     * filename or playlist ID.
     */
    private static final String ACTION_BROADCAST_ERROR = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.broadcast.ERROR";

    private static final String ACTION_BROADCAST_EXPANDED = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    private static final String ACTION_BROADCAST_LOADED = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.broadcast.PLAYLIST_LOADED";

    private static final String ACTION_BROADCAST_NOT_LOADED = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

    private static final String ACTION_BROADCAST_SAVED = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Request actions; CANCEL takes effect in onStartCommand, while LOAD, EXPAND and SAVE are
     * handled in onHandleIntent.
     */
    private static final String ACTION_CANCEL = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.action.CANCEL";

    private static final String ACTION_EXPAND = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.action.EXPAND";

    private static final String ACTION_LOAD = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.action.LOAD";

    private static final String ACTION_SAVE = "com.mivorio.dev540689.app603002.Audio140946.PlaylistManager.action.SAVE";

    /**
     * Extra keys used on both requests and result broadcasts; STATUS is written only on outgoing
     * NOT_LOADED and ERROR broadcasts.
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
     * Held statically across service instances; it is the hand-off between a LOAD and a later
     * EXPAND or SAVE.
     */
    private static Playlist currentPlaylist;

    /**
     * Written true by onStartCommand on the main thread and read by the worker; it is never reset
     * inside this class, so once set it affects later requests on this instance.
     */
    private volatile boolean cancelled;

    /**
     * The builder of the expand in progress; it is volatile so a main-thread CANCEL sees the
     * instance that the worker created.
     */
    private volatile PlaylistExpander expander;

    /**
     * Tracks the most recent setStatus value in memory for use in outgoing broadcasts.
     */
    private volatile PlaylistStatus status;

    /**
     * Points at the most recently created store, load or save, so cancellation and onDestroy act
     * on the current one.
     */
    private volatile PlaylistStore store;

    public Audio140946_PlaylistManager()
    {
        super("Audio140946_PlaylistManager");
        // Only the field is initialised; the persisted status stays as the last run left it until
        // setStatus runs.
        status = PlaylistStatus.UNKNOWN;
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Turns the persisted status name back into an enum value, returning UNKNOWN if setStatus has
     * never stored one in this preferences file.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper)
    {
        PlaylistStatus playlistStatus;
        SharedPreferences sharedPreferences;
        playlistStatus = PlaylistStatus.UNKNOWN;
        sharedPreferences = contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio140946.PlaylistManager", 0);
        if (sharedPreferences != null)
        {
            if (sharedPreferences.contains("STATUS"))
            {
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
     * Answers from the persisted status alone, so a caller needs only a ContextWrapper, not a
     * service instance.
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
     * EXPANDING counts here as well as SAVING; an expand with a save queued later moves through
     * EXPANDED into SAVING.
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
     * Reads the status field, so setStatus must run first for the broadcast to carry the reason;
     * null filename or playlist ID extras are left out.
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
     * Produces the stored playlist or null, and leaves a status that explains a null result:
     * STALE, NOT_FOUND, ERROR_LOADING, or LOADING when the store was cancelled.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMs)
    {
        Playlist plistStored;
        long lTime;
        long lAge;
        
        plistStored = null;

        // The field is set before the blocking load so a CANCEL during the read can reach this
        // store.
        store = new PlaylistStore();
        if(store != null)
        {
            try
            {
                // Sampled before reading, so time spent inside load does not add to the computed
                // age.
                lTime = System.currentTimeMillis();
                store.load(this, filename);
                if(!(store.isCancelled() || store.hasFailed()))
                {
                    lAge = lTime - store.timestamp;
                    // Example: with maxAgeMs 60,000, lTime 500,000 and timestamp 430,000, the age
                    // is 70,000, which is over the limit, so the status is STALE and null is
                    // returned.
                    if(maxAgeMs <= 0L || (lAge >= 0L && lAge <= maxAgeMs))
                    {
                        // No age limit, or the stored file is young enough: read it.
                        plistStored = store.getPlaylist(this);
                        // A null from getPlaylist still leaves FRESH, so the caller would send
                        // NOT_LOADED with status FRESH.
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
                // A missing file is reported as NOT_FOUND; the more general IOException catch
                // below maps other read errors to ERROR_LOADING.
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
        // A store in the SAVING state is deliberately left running, while a pending or running
        // load store and the expander are cancelled.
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
     * Dispatches one queued request by its action on the worker thread, setting a final status on
     * each LOAD, EXPAND and SAVE path before broadcasting the result.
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
        
        // If the intent is null the method returns without touching the status or broadcasting.
        if (intent != null)
        {
            action = intent.getAction();
            if(ACTION_LOAD.equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                filename = intent.getStringExtra(EXTRA_FILENAME);
                // With no extra, stored playlists up to 86,400,000 ms (24 hours) old are accepted;
                // a limit of 0 or below accepts any age.
                lTimeLimit = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 86400000L);
                if (filename == null || "".equals(filename))
                {
                    // Not worth continuing: if filename was not provided or is blank.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                    return;
                }
                plistLoaded = loadPlaylist(filename, lTimeLimit);
                // Cancellation is checked after the load returns, because a CANCEL may have
                // arrived mid-read; it overrides any loaded result.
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
                        // Set before the broadcast goes out, so receivers can fetch the loaded
                        // playlist through getCurrentPlaylist.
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
                    // Carries FRESH, STALE, NOT_FOUND or ERROR_LOADING, depending on how
                    // loadPlaylist finished.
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
                    // Without a playlist in memory, EXPAND ends straight away with ERROR_EXPANDING
                    // and an ERROR broadcast with no extras.
                    plistLoaded = currentPlaylist;
                    if (plistLoaded == null)
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, null);
                        return;
                    }
                    playlistId = plistLoaded.getId();
                    // Absent resource ID extras default to 0, which is passed on to
                    // getStringArray.
                    iFilesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    iTitlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    iDescriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    iTrackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    filenameSave = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename is not equal to "", so the save flag is still honoured, and
                    // savePlaylist then fails with ERROR_SAVING.
                    if (!"".equals(filenameSave))
                    {
                        shouldSave = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    // This catches a cancel that arrived before the expander existed.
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
                                // Published in the field before build so that a concurrent CANCEL
                                // can stop it.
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
                    // A cancel during build wins over any returned playlist, so the status is
                    // CANCELLED_EXPANDING.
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
                                // currentPlaylist now holds the expanded playlist, and a later
                                // SAVE request writes that version.
                                currentPlaylist = playlistExpanded;
                                bcIntent.putExtra(EXTRA_PLAYLIST_ID, playlistExpanded.getId());
                                sendBroadcast(bcIntent);
                            }
                            // Saving follows the EXPANDED broadcast, so listeners receive EXPANDED
                            // first, then SAVED or ERROR.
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
                        // The target is currentPlaylist; a null playlist or a missing filename
                        // becomes ERROR_SAVING inside savePlaylist.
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
     * Called on the main thread for every start request, before queueing. A CANCEL sets the flag
     * and cancels the active store and expander, then is still queued by super, where
     * onHandleIntent ignores it.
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
                // This requests a stop once the queue drains; the cancelled store and expander are
                // what end the current work early.
                stopSelf();
            }
        }
        return (super.onStartCommand(intent, flags, startId));
    }
    /**
     * Checks for a playlist and a non-empty filename, then writes through a new store; the result
     * is a SAVED broadcast, or ERROR with the filename when the input is missing or an IOException
     * occurs.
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
        // Overwrites the store field, which onDestroy leaves uncancelled while the status is
        // SAVING.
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
     * Keeps the field and the persisted value in step; readStatus must use this preferences file
     * name and the "STATUS" key to see the value.
     */
    private void setStatus(PlaylistStatus status)
    {
        SharedPreferences.Editor editor;
        SharedPreferences sharedPreferences;
        
        this.status = status;
        sharedPreferences = getSharedPreferences("com.mivorio.dev540689.app603002.Audio140946.PlaylistManager", 0);
        if(sharedPreferences != null)
        {
            editor = sharedPreferences.edit();
            if (editor != null)
            {
                editor.putString("STATUS", status.name());
                // commit blocks until the value is written, so the stored status is current before
                // any broadcast that follows.
                editor.commit();
            }
        }
    }
}
