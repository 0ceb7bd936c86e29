package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Service that loads, expands and saves the current playlist,
 * using SharedPreferences to store its status (so that other classes can
 * access it)
 **/
public class Audio141157_PlaylistManager extends IntentService
{
    /* state */
    private static Playlist currentPlaylist;
    /**
     * Set from onStartCommand on the main thread and read by onHandleIntent on the worker thread,
     * so it is volatile to keep the change visible across threads.
     */
    private volatile boolean cancelled;
    /**
     * Mirrors the last value written by setStatus; broadcastError and the not-loaded broadcast
     * read this field rather than the preferences.
     */
    private volatile PlaylistStatus status;
    /**
     * Replaced on each load or save. onStartCommand and onDestroy mark it cancelled from another
     * thread.
     */
    private volatile PlaylistStore playlistStore;
    /**
     * Replaced on each expand. onStartCommand and onDestroy may cancel it from another thread.
     */
    private volatile PlaylistExpander playlistExpander;

    /**
     * The class constructor
     */
    public Audio141157_PlaylistManager()
    {
        super("Audio141157_PlaylistManager");
        // The in-memory status starts as UNKNOWN. The stored preference is not reset here, so
        // getStatus can still report an earlier run's value.
        status = PlaylistStatus.UNKNOWN;
    }

    /**
     * Get the current playlist being managed
     * @return the current playlist
     */
    static Playlist getCurrentPlaylist()
    {
        // Static, so every instance and caller in the process shares it. It is only replaced after
        // a successful load or expand, or through setCurrentPlaylist.
        return currentPlaylist;
    }

    /**
     * Load the specified playlist
     * @param filename the filename to load
     * @param maxAgeMillis the maximum accepted age of the stored playlist, or 0 or less for any age
     * @return the playlist loaded, or null if not loaded
     */
    private Playlist loadPlaylist(String filename, long maxAgeMillis)
    {
        Playlist result = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null)
        {
            try
            {
                // The time is taken before loading, so a slow load does not make the file look
                // older. With the default age of 86400000 ms (24 h), a file last modified 25 h
                // earlier gives a diff of 90000000, which is over 86400000, so it is STALE.
                long now = System.currentTimeMillis();
                playlistStore.load(this, filename);
                // A cancelled or failed load leaves the result null. A failed load sets
                // ERROR_LOADING; a cancelled one keeps whatever status is already set.
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed())
                {
                    long diff = now - playlistStore.timestamp;
                    // A negative diff means the file is dated after now. It is treated as stale
                    // unless the age limit is 0 or less, which accepts any age.
                    if (maxAgeMillis > 0 && (diff < 0 || diff > maxAgeMillis))
                    {
                        // Stored playlist is older than the accepted age (or dated in the future)
                        setStatus(PlaylistStatus.STALE);
                    }
                    else
                    {
                        // When the playlist is STALE, the result stays null, so the caller sends
                        // PLAYLIST_NOT_LOADED with status STALE.
                        result = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
                else if (playlistStore.hasFailed())
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException fnfe)
            {
                // A missing file is reported as NOT_FOUND rather than as an error, so it reaches
                // callers through PLAYLIST_NOT_LOADED.
                setStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException ioex)
            {
                ioex.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return result;
    }

    /**
     * Get the current playlist manager status
     * @param contextIn the context to bind to
     * @return the playlist manager status
     */
    static PlaylistStatus getStatus(ContextWrapper contextIn)
    {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sp =
                contextIn.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null && sp.contains("STATUS"))
        {
            // The stored string only ever comes from setStatus writing an enum name.
            result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Set the current playlist to that specified
     * @param playlistIn the playlist to use as current
     */
    static void setCurrentPlaylist(Playlist playlistIn)
    {
        currentPlaylist = playlistIn;
    }

    /**
     * Save the specified playlist
     * @param playlistIn the playlist to save
     * @param filename the filename to save to
     */
    private void savePlaylist(Playlist playlistIn, String filename)
    {
        // An empty or null filename, or no playlist, reports ERROR_SAVING without touching
        // storage.
        if (playlistIn == null || filename == null || "".equals(filename))
        {
            setStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
        else
        {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlistIn);
            if (playlistStore != null)
            {
                try
                {
                    playlistStore.save(this, filename);
                    // SAVED is stored before the broadcast, so receivers that call getStatus see
                    // the finished state.
                    setStatus(PlaylistStatus.SAVED);

                    // Now send an 'OK' broadcast including the filename
                    Intent okIntent = new Intent();
                    okIntent.setAction("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    okIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    okIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(okIntent);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                    setStatus(PlaylistStatus.ERROR_SAVING);
                    broadcastError(filename, null);
                }
            }
        }
    }

    /**
     * Set the current status of this service
     * @param newStatus the new status to use, must not be null
     */
    private void setStatus(PlaylistStatus newStatus)
    {
        // The field is updated first, because broadcastError reads it right after this call.
        status = newStatus;
        SharedPreferences sp = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager", Context.MODE_PRIVATE);
        if (sp != null)
        {
            SharedPreferences.Editor editor = sp.edit();
            if (editor != null)
            {
                editor.putString("STATUS", newStatus.name());
                // commit writes synchronously, so the new status is on disk before any broadcast
                // that follows.
                editor.commit();
            }
        }
    }

    /**
     * Broadcast any errors to anyone involved
     * @param filename if error was loading/saving a playlist, the filename of the playlist
     * @param playlistId if error was expanding a playlist, the playlist ID
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent errIntent = new Intent();
        errIntent.setAction("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.ERROR");
        errIntent.addCategory(Intent.CATEGORY_DEFAULT);
        // This carries the status set just before the call, so callers must call setStatus first.
        errIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        {
            errIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null)
        {
            errIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(errIntent);
    }

    /**
     * Find out if this service is expanding an existing playlist to an expanded one
     * @param context the context where this is called
     * @return <code>true</code>if running, <code>false</code> if not
     */
    static boolean isExpanding(ContextWrapper context)
    {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    /**
     * Find out if this service is loading or expanding a playlist
     * @param context the context where this is called
     * @return <code>true</code>if running, <code>false</code> if not
     */
    static boolean isLoadingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus ps = getStatus(context);
        return ps == PlaylistStatus.LOADING || ps == PlaylistStatus.EXPANDING;
    }

    /**
     * Find out if this service is saving or expanding a playlist
     * @param context the context where this is called
     * @return <code>true</code>if running, <code>false</code> if not
     */
    static boolean isSavingOrExpanding(ContextWrapper context)
    {
        PlaylistStatus ps = getStatus(context);
        return ps == PlaylistStatus.SAVING || ps == PlaylistStatus.EXPANDING;
    }

    /***************************************
     * App/Service lifecycle methods
     ***************************************/
    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        // Don't stop writing of data to file if playlist is saving
        if (status != PlaylistStatus.SAVING && playlistStore != null &&
                (playlistStore.isPending() || playlistStore.isRunning()))
        {
            playlistStore.state = TaskState.CANCELLED;
        }
        if (playlistExpander != null && (playlistExpander.isRunning() || playlistExpander.isPending()))
        {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onHandleIntent(Intent intent)
    {
        // IntentService handles intents one at a time on a worker thread, in the order they were
        // queued.
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.action.LOAD".equals(action))
            {
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // If no age is given, the default is 86400000 ms (24 h). A value of 0 or less
                // accepts any age.
                long maxAgeMillis = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);
                if (filename == null || "".equals(filename))
                {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    Playlist playlist = loadPlaylist(filename, maxAgeMillis);
                    // The cancel check comes after loading. A CANCEL that arrives during the load
                    // overrides whatever status the load set.
                    if (cancelled ||
                            (playlistStore != null && playlistStore.isCancelled()) ||
                            (playlistExpander != null && playlistExpander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            if (playlist != null)
                            {
                                // Now send an 'OK' broadcast
                                Intent okIntent = new Intent();
                                okIntent.setAction("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                okIntent.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
                                okIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(okIntent);
                            }
                        }
                        else
                        {
                            Intent okIntent = new Intent();
                            okIntent.setAction("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            okIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The status tells receivers the reason: STALE, NOT_FOUND,
                            // ERROR_LOADING, or FRESH when the read returned nothing.
                            okIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
                            okIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(okIntent);
                        }
                    }
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.action.EXPAND".equals(action))
            {
                setStatus(PlaylistStatus.EXPANDING);
                // The expansion starts from the playlist already current, so a LOAD or
                // setCurrentPlaylist must come first.
                Playlist sourcePlaylist = currentPlaylist;
                if (sourcePlaylist == null)
                {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
                else
                {
                    final String contentId = sourcePlaylist.getId();
                    // Each resource ID defaults to 0 when the extra is absent.
                    int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test. savePlaylist then rejects it and reports
                    // ERROR_SAVING after EXPANDED.
                    boolean saveAfterExpanding = (!"".equals(filename) &&
                            intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));

                    Playlist playlist = null;
                    if (cancelled)
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, sourcePlaylist.getId());
                        return;
                    }
                    else if (sourcePlaylist != null)
                    {
                        Resources resourcesIn = getResources();
                        if (resourcesIn != null)
                        {
                            // The expander is kept in the field so that a CANCEL on another thread
                            // can reach it while build runs.
                            playlistExpander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getTitle());
                            if (playlistExpander != null)
                            {
                                String[] trackFiles = resourcesIn.getStringArray(filesResId);
                                String[] titles = resourcesIn.getStringArray(titlesResId);
                                String[] descriptions = resourcesIn.getStringArray(descriptionsResId);
                                String[] trackTypes = resourcesIn.getStringArray(trackTypesResId);
                                playlist = playlistExpander
                                        .setArtist(sourcePlaylist.getArtist())
                                        .setAlbum(sourcePlaylist.getAlbum())
                                        .addTracks(trackFiles, titles, descriptions, trackTypes).build();
                            }
                        }
                    }
                    // Cancellation is checked before the result, so a playlist built after a
                    // cancel is discarded and does not become current.
                    if (playlistExpander != null && playlistExpander.isCancelled())
                    {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, contentId);
                    }
                    else if (playlist != null)
                    {
                        setStatus(PlaylistStatus.EXPANDED);
                        // Now send an 'OK' broadcast
                        if (playlist != null)
                        {
                            Intent okIntent = new Intent();
                            okIntent.setAction("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            okIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The expanded playlist becomes current only on success, so a later
                            // SAVE writes the expanded version.
                            currentPlaylist = playlist;
                            okIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(okIntent);
                        }
                        if (saveAfterExpanding)
                        {
                            savePlaylist(playlist, filename);
                        }
                    }
                    else
                    {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, contentId);
                    }
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.action.SAVE".equals(action))
            {
                // savePlaylist sets the status again, to ERROR_SAVING when there is no current
                // playlist or no filename.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.action.CANCEL".equals(action))
            {
                // Cancelling is handled in onStartCommand
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            // This runs on the main thread before the intent is queued, so it can interrupt the
            // intent being handled at that moment.
            if ("com.mivorio.dev540689.app603002.Audio141157.PlaylistManager.action.CANCEL".equals(action))
            {
                cancelled = true;
                if (playlistStore != null)
                {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null)
                {
                    playlistExpander.cancel();
                }
                // The queued CANCEL intent is still passed on below and reaches onHandleIntent,
                // which ignores it.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
