package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/** Provides services for loading, expanding and saving a playlist */
public class Audio140978_PlaylistManager extends IntentService {
    
    /** Identifies intent action for loading a saved playlist file. */
    private static final String ACTION_LOAD_PLAYLIST = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.action.LOAD";
    
    /** Identifies intent action for expanding a playlist. */
    private static final String ACTION_EXPAND_PLAYLIST = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.action.EXPAND";
 
    /** Identifies intent action for saving an expanded playlist. */
    private static final String ACTION_SAVE_PLAYLIST = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.action.SAVE";

    /** Identifies intent action for cancelling any running load, expand or save operation
     * and stopping the service. */
    private static final String ACTION_CANCEL = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.action.CANCEL";

    /** Action of the broadcast sent when an operation fails or is cancelled. */
    private static final String ACTION_ERROR = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.broadcast.ERROR";
    
    /** Action of the broadcast sent when a playlist has been loaded. */
    private static final String ACTION_PLAYLIST_LOADED = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.broadcast.PLAYLIST_LOADED";

    /** Action of the broadcast sent when a playlist could not be loaded. */
    private static final String ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
    
    /** Action of the broadcast sent when a playlist has been expanded. */
    private static final String ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    /** Action of the broadcast sent when a playlist has been saved. */
    private static final String ACTION_PLAYLIST_SAVED = "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager.broadcast.PLAYLIST_SAVED";

    /**
     * Extra keys lack the per-player prefix used by the actions, so every playlist manager shares
     * the same extra names.
     */
    private static final String EXTRA_FILENAME = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
    private static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";
    private static final String EXTRA_STATUS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS";
    private static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID";
    private static final String EXTRA_FILES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";
    private static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";
    private static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    private static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";
    private static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
    
    /** The default maximum age of a saved playlist, in milliseconds, before it is considered stale: 24 hours */
    private static final long DEFAULT_MAX_AGE_MILLISECS = 24L * 60L * 60L * 1000L;  

    /** The most recently loaded or expanded playlist. */
    private static Playlist currentPlaylist;
    
    /**
     * Set on the main thread by onStartCommand when a cancel arrives and read by the worker thread
     * in onHandleIntent, hence volatile.
     */
    private volatile boolean cancelled;
    /** Used when loading or saving files */
    private volatile PlaylistStore fileStore;
    
    /** Used when expanding a playlist: kept so it can be cancelled */
    private volatile PlaylistExpander expander;
    
    
    /** Internal status. Must be volatile because it's set by worker thread but read by UI thread. */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * IntentService needs a name for its worker thread; all intents are then handled one at a
     * time, in arrival order, on that thread.
     */
    public Audio140978_PlaylistManager() {
        super("Audio140978_PlaylistManager");
    }
 
    /**
     * Gets the current playlist: null if not yet loaded or expanded.
     */
    static Playlist getCurrentPlaylist() {
        // Static, so shared by every caller in the process and kept across service restarts until
        // the process ends.
        return currentPlaylist;
    }  
     
    /**
     * Loads a saved playlist from storage
     *
     * @param filename the name of the file containing the saved playlist.
     * @param maxAgeMillisecs If the list is older than this it's considered stale: the status
     * is set to STALE rather than FRESH and null is returned.
     * Use 0 or a negative number to mean no maximum age. 
     */
    private Playlist loadPlaylist(final String filename, long maxAgeMillisecs) {
        // Stays null unless the file loads, was not cancelled, and is fresh enough; callers read
        // the reason from status.
        Playlist playlist = null;
        fileStore = new PlaylistStore();
        if (fileStore != null) {
            try {
                // Taken before loading so the time spent reading the file does not count toward
                // the playlist's age.
                long now = System.currentTimeMillis();

                fileStore.load(this, filename);

                // The status is left unchanged here when the store reports cancelled, and set to
                // ERROR_LOADING when it failed; onHandleIntent then decides what to report.
                if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                    // Ignore the result if loading was cancelled or failed
                    long age = now - fileStore.timestamp;
                    // With the 24-hour default (86,400,000 ms), a file stamped 25 hours ago is
                    // STALE. A timestamp in the future (negative age) is also STALE. A limit of 0
                    // or less skips the check.
                    if (maxAgeMillisecs > 0 && (age < 0 || age > maxAgeMillisecs)) {
                        setStatus(PlaylistStatus.STALE);
                    }
                    else {
                        playlist = fileStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }                   
                }
                else if (fileStore.hasFailed()) {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
              
            }
            catch (final FileNotFoundException ex) {
                // A missing file is reported as NOT_FOUND rather than as a load error, so callers
                // can tell the two apart.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (final IOException ex) {
                ex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        
        return playlist;
    }
    
    /** 
     * Gets the playlist manager status stored in shared preferences.
     * @param context
     * Caller's context.
     * @return the current status, or UNKNOWN if none has been stored.
     */
    static PlaylistStatus getStatus(final ContextWrapper context) {
        
        // The status lives in shared preferences rather than in the field, so callers without a
        // service instance can still read it.
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        
        // Preference file name and the "STATUS" key must match those written by setStatus.
        final SharedPreferences prefs = context.getSharedPreferences(
                "com.mivorio.dev540689.app603002.Audio140978.PlaylistManager", Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {

            final String name = prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());

            // valueOf throws IllegalArgumentException if the stored text is not a PlaylistStatus
            // constant name.
            result = PlaylistStatus.valueOf(name);
        }
        return result;
    }

    /** Sets the current playlist, the one returned by getCurrentPlaylist */
    static void setCurrentPlaylist(final Playlist playlist) {
        Audio140978_PlaylistManager.currentPlaylist = playlist;
    }
    
    /**
     * Saves the playlist to a local storage file and broadcasts the result.
     */
    private void savePlaylist(final Playlist playlist, final String filename) {
        
        boolean success = false;
    
        // A null or empty filename, or no playlist, skips saving and falls through to the error
        // path below.
        if (playlist != null && filename != null && !"".equals(filename)) {
            
            setStatus(PlaylistStatus.SAVING);
        
            fileStore = new PlaylistStore(playlist);
            if (fileStore != null) {

                try {
                    // The success flag is set only after save returns, so an IOException leaves it
                    // false and leads to ERROR_SAVING.
                    fileStore.save(this, filename);
                    
                    success = true;
                    setStatus(PlaylistStatus.SAVED);

                    // Broadcast that the playlist has been saved. Not sent
                    // if there's an exception during saving.
                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ACTION_PLAYLIST_SAVED);        
                    broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(broadcastIntent);
                    
                }
                catch (final IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        
        if (!success) {
            setStatus(PlaylistStatus.ERROR_SAVING);            
            broadcastError(filename, null);
        }
    }
    
    /**
     * Keeps the in-memory field and the shared preference in step. commit writes synchronously, so
     * getStatus sees the new value as soon as this returns.
     */
    private void setStatus(final PlaylistStatus value) {
        
        status = value;
      
        SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.Audio140978.PlaylistManager",  Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            if (editor != null) {
                editor.putString("STATUS", value.name());
                editor.commit();
            }
        }
    }
    
    /**
     * Broadcasts an error carrying the current status and, if given, the filename and playlist id.
     */
    private void broadcastError(final String filename, final String playlistId) {
        
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(ACTION_ERROR);        
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // The status must be set before calling, since receivers read the reason from this extra.
        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
        
        if (filename != null) {
            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
        }
        
        if (playlistId != null) {
            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        
        sendBroadcast(broadcastIntent);
    }
    
    /** 
     * Convenience method to determine if we're currently expanding
     * 
     * @param context
     * Caller's context.
     */
    static boolean isExpanding(final ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /** 
     * Convenience method to determine if the caller should wait for the service to finish 
     * loading or expanding the playlist.
     * 
     * @param context
     * Caller's context.
     */
    static boolean isLoadingOrExpanding(final ContextWrapper context) {
        
        PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
    }
    
    /** 
     * Convenience method to determine if we're saving or expanding 
     * 
     * @param context
     * Caller's context.
     */
    static boolean isSavingOrExpanding(final ContextWrapper context) {
        
        PlaylistStatus status = getStatus(context);

        return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    /**
     * Cancel any pending operations.
     */
    @Override
    public void onDestroy() {
        
        // A save in progress is not marked cancelled when the service is destroyed, so it can
        // finish writing its file.
        if (status != PlaylistStatus.SAVING) {
            if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
        
        super.onDestroy();
    }
    
    /**
     * Runs on the worker thread. Each branch sets a starting status, then ends in either a success
     * broadcast or an error broadcast.
     */
    @Override
    protected void onHandleIntent(Intent intent) {

        boolean savePlaylist = false;
        
        if (intent != null) {

            final String action = intent.getAction();
            
            // Load action: attempts to load list from local storage. If successful, broadcasts
            // the PLAYLIST_LOADED event.
            if (ACTION_LOAD_PLAYLIST.equals(action)) {
                // Written before the filename check so that isLoadingOrExpanding reports true
                // while this intent is handled.
                setStatus(PlaylistStatus.LOADING);

                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                final long maxAgeMillisecs = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
                        DEFAULT_MAX_AGE_MILLISECS);
                
                if (filename != null && !"".equals(filename)) {   
                    final Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
                    
                    // A cancel request counts even if loading had already returned a playlist; the
                    // result is then discarded.
                    final boolean failure = cancelled || 
                            (fileStore != null && fileStore.isCancelled()) || 
                            (expander != null && expander.isCancelled());
                    if (failure) {

                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else if (playlist != null) {

                        if (playlist != null) {
                        
                            // Broadcast that the playlist has been loaded.
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PLAYLIST_LOADED);        
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Only a successful load replaces the shared current playlist.
                            Audio140978_PlaylistManager.currentPlaylist = playlist;

                            broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                            sendBroadcast(broadcastIntent);
                        }
                    }
                    else {
                        // Broadcast that the playlist has NOT been loaded, with the reason in the status.
                        final Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction(ACTION_PLAYLIST_NOT_LOADED);        
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // Carries STALE, NOT_FOUND or ERROR_LOADING as set by loadPlaylist.
                        broadcastIntent.putExtra(EXTRA_STATUS, status.name());
                        broadcastIntent.putExtra(EXTRA_FILENAME, filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
                else {
                    // Filename is required when loading a file! 
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }

            }
            
            // Expand action: expands the current playlist. Broadcasts the PLAYLIST_EXPANDED
            // event if successful, then saves the playlist if requested.
            else if (ACTION_EXPAND_PLAYLIST.equals(action)) {

                setStatus(PlaylistStatus.EXPANDING);

                // Read once into a local so the rest of this branch works on one playlist, even if
                // setCurrentPlaylist is called meanwhile.
                final Playlist basePlaylist = currentPlaylist;
                if (basePlaylist != null) {
                    
                    final String id = basePlaylist.getId();
                    
                    // A resource id of 0 is never a valid resource, so getStringArray throws
                    // Resources.NotFoundException unless all four ids are supplied.
                    final int fileResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    final int titleResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    final int descriptionResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID,  0);
                    final int trackTypeResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID,  0);
                    
                    final String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // A null filename passes this check. Saving is then requested, but
                    // savePlaylist rejects the name and reports ERROR_SAVING.
                    if (!"".equals(filename)) {
                        savePlaylist = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }

                    Playlist expandedPlaylist;

                    if (cancelled) {
                        expandedPlaylist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, basePlaylist.getId());
                        return;
                    }
                    else if (basePlaylist != null) {

                        final Resources resources = getResources();

                        if (resources != null) {
                            // Expand the playlist
                            expander = new PlaylistExpander(basePlaylist.getId(), basePlaylist.getTitle());
                            if (expander != null) {
                                
                                final String[] files = resources.getStringArray(fileResId);
                                final String[] titles = resources.getStringArray(titleResId);
                                final String[] descriptions = resources.getStringArray(descriptionResId);
                                final String[] types = resources.getStringArray(trackTypeResId);
                                
                                // Builds from the base playlist's tracks and metadata, then
                                // appends the tracks listed in the four resource arrays.
                                expandedPlaylist = expander.setTracks(basePlaylist.getTracks()).setDescription(basePlaylist.getDescription()).
                                        setImage(basePlaylist.getImage()).
                                        addTracks(files, titles, descriptions, types).
                                        build();  
                            }
                            else {
                                expandedPlaylist = null;
                            }
                        }
                        else {
                            expandedPlaylist = null;
                        }
                    }
                    else {
                        expandedPlaylist = null;
                    }
                    
                    // Checked after build, so a cancel arriving during expansion wins over a built
                    // result.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, id);
                    }

                    else if (expandedPlaylist != null) {

                        setStatus(PlaylistStatus.EXPANDED);
                        
                        if (expandedPlaylist != null) {
                        
                            // Broadcast that the playlist has been expanded.
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction(ACTION_PLAYLIST_EXPANDED);        
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded list replaces the current playlist before the
                            // broadcast, so receivers calling getCurrentPlaylist see it.
                            Audio140978_PlaylistManager.currentPlaylist = expandedPlaylist;
                            broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        if (savePlaylist) {
                            // Saving happens only after the expanded broadcast has been sent.
                            savePlaylist(expandedPlaylist, filename);
                        }
                    }
                    else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, id);
                    }
                        
                }
                else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            }
         
            // Save action: saves the current playlist. Broadcasts the PLAYLIST_SAVED
            // event if successful. 
            else if (ACTION_SAVE_PLAYLIST.equals(action)) {
                
                // savePlaylist sets SAVING again itself; setting it here also covers the early
                // error path in savePlaylist.
                setStatus(PlaylistStatus.SAVING);
                
                final String filename = intent.getStringExtra(EXTRA_FILENAME);
                
                savePlaylist(currentPlaylist, filename);
            }
          
            // Cancel action: already handled in onStartCommand.
            else if (ACTION_CANCEL.equals(action)) {
            }
        }
    }

    /**
     * Intercepts cancel requests as soon as they arrive, instead of waiting until
     * the queued intents before them have been handled.
     **/ 
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on the main thread when each intent arrives, before the intent is queued for
        // onHandleIntent.
        if (intent != null) {
            final String action = intent.getAction();
            
            if (ACTION_CANCEL.equals(action)) {
                
                // Flags the work already queued so that it reports cancellation instead of a
                // result.
                cancelled = true;
                
                if (fileStore != null) {
                    fileStore.state = TaskState.CANCELLED;
                }
    
                if (expander != null) {
                    expander.cancel();
                }
                
                // Asks the service to stop; onDestroy then cancels any store or expander still
                // pending or running.
                stopSelf();
                
            }
        }  
        // The cancel intent is still queued; its branch in onHandleIntent does nothing.
        return super.onStartCommand(intent, flags, startId);
    }
    
}
