/*
 * Handles queued playlist load, expand and save requests in an IntentService and broadcasts each
 * result under action names with the Audio141156 prefix. The worker thread runs onHandleIntent,
 * which calls loadPlaylist, a PlaylistExpander builder chain or savePlaylist. Meanwhile
 * onStartCommand on the main thread turns a CANCEL intent into a cancelRequested flag and cancels
 * the live store or expander. Progress is kept as a PlaylistStatus in a volatile field and in a
 * SharedPreferences entry of its own, which the static busy checks read through readStatus. A
 * static currentPlaylist links the steps: LOAD and EXPAND set it on success, while EXPAND and SAVE
 * depend on it being set.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141156_PlaylistManager extends IntentService
{
    /**
     * Read from the main thread in onDestroy and written on the worker thread, hence volatile.
     * Error and not-loaded broadcasts copy it into their STATUS extra.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Static, so the playlist outlives any one service instance and can also be reached through
     * getCurrentPlaylist and setCurrentPlaylist.
     */
    static private Playlist currentPlaylist;
    /**
     * Each load and each save creates a new store here, which is the one onStartCommand and
     * onDestroy then try to cancel.
     */
    private volatile PlaylistStore fileStore;
    private volatile PlaylistExpander expander;
    /**
     * Becomes true on CANCEL and stays true for the life of this instance, since nothing resets
     * it.
     */
    private volatile boolean cancelRequested;

    public Audio141156_PlaylistManager()
    {
        super("Audio141156_PlaylistManager");
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Lets callers outside the service get the last recorded status from the shared preferences.
     * It gives UNKNOWN when no STATUS has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper cw)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = cw.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains("STATUS"))
        {
            String statusName = sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            // valueOf throws IllegalArgumentException if the stored name is not a constant of
            // PlaylistStatus.
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Gives back a playlist only for a successful, fresh load and otherwise null, with status
     * naming the outcome. The age is measured from a time taken just before the load starts.
     * Example: with the one-day default of 86,400,000 ms and a store timestamp 3,600,000 ms before
     * now, age is 3,600,000, so the playlist is returned and status becomes FRESH. A timestamp
     * later than now gives a negative age, which counts as STALE when the maximum is positive.
     */
    private Playlist loadPlaylist(String filename, long maxAgeMsecs)
    {
        Playlist playlist = null;
        long age = 0;
        fileStore = new PlaylistStore();
        if (fileStore != null)
        {
            try
            {
                long now = System.currentTimeMillis();
                fileStore.load(Audio141156_PlaylistManager.this, filename);
                // A cancelled load leaves status at LOADING and a failed one sets ERROR_LOADING,
                // with playlist null; the caller tells the cases apart.
                if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                    age = now - fileStore.timestamp;
                    // with a positive max age, a negative or too large age counts as stale
                    boolean isFresh = !(maxAgeMsecs > 0) || (age >= 0 && age <= maxAgeMsecs);
                    if (isFresh)
                    {
                        playlist = fileStore.getPlaylist(Audio141156_PlaylistManager.this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        updateStatus(PlaylistStatus.STALE);
                    }
                }
                else if (fileStore.hasFailed())
                {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                // Listed before the IOException catch because it is a subclass of IOException, so
                // a missing file gets NOT_FOUND.
                updateStatus(PlaylistStatus.NOT_FOUND);
            }
            catch (IOException e)
            {
                e.printStackTrace();
                updateStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }

    /**
     * Stores the playlist under the filename with a new PlaylistStore and announces
     * PLAYLIST_SAVED. Any rejected argument or IOException falls through to ERROR_SAVING and an
     * error broadcast, which carries the filename only when it is non-null.
     */
    private void savePlaylist(Playlist playlist, String filename)
    {
        boolean savedOK = false;
        if (playlist != null && filename != null && !"".equals(filename))
        {
            updateStatus(PlaylistStatus.SAVING);
            fileStore = new PlaylistStore(playlist);
            if (fileStore != null)
            {
                try
                {
                    fileStore.save(Audio141156_PlaylistManager.this, filename);
                    // Status becomes SAVED before PLAYLIST_SAVED is sent, so isSaving is already
                    // false when receivers get it.
                    updateStatus(PlaylistStatus.SAVED);
                    savedOK = true;
                    Intent bi = new Intent();
                    bi.setAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    bi.addCategory(Intent.CATEGORY_DEFAULT);
                    bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                    sendBroadcast(bi);
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }
        }
        if (!savedOK)
        {
            updateStatus(PlaylistStatus.ERROR_SAVING);
            broadcastError(filename, null);
        }
    }

    /**
     * Keeps the field and the stored STATUS entry in step. commit writes synchronously, so the new
     * value is visible to readStatus as soon as this returns.
     */
    private void updateStatus(PlaylistStatus newstatus)
    {
        status = newstatus;
        SharedPreferences sharedPrefs = Audio141156_PlaylistManager.this.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager", Audio141156_PlaylistManager.this.MODE_PRIVATE);
        if (sharedPrefs != null)
        {
            SharedPreferences.Editor sharedPrefsEditor = sharedPrefs.edit();
            if (sharedPrefsEditor != null)
            {
                sharedPrefsEditor.putString("STATUS", newstatus.name());
                sharedPrefsEditor.commit();
            }
        }
    }

    /**
     * Takes the STATUS extra from the field, so every caller records the failing status just
     * before calling this. Null arguments are simply left out of the intent.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent bi = new Intent();
        bi.setAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.ERROR");
        bi.addCategory(Intent.CATEGORY_DEFAULT);
        bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
        if (filename != null)
        {
            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null)
        {
            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(bi);
    }

    static boolean isExpanding(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        boolean isBusy = (status == PlaylistStatus.EXPANDING);
        return isBusy;
    }

    /**
     * Busy during LOADING and also during EXPANDING. isSaving likewise counts EXPANDING, so
     * callers see both flags set during an expansion.
     */
    static boolean isLoading(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        boolean isBusy = (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
        return isBusy;
    }

    static boolean isSaving(ContextWrapper cw)
    {
        PlaylistStatus status = readStatus(cw);
        boolean isBusy = (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
        return isBusy;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
    }

    /**
     * A save in progress, seen as status SAVING, is not marked cancelled. Otherwise a pending or
     * running store is marked CANCELLED, and a pending or running expander is cancelled regardless
     * of status.
     */
    @Override
    public void onDestroy()
    {
        if (status != PlaylistStatus.SAVING)
        {
            if (fileStore != null && (fileStore.isPending() || fileStore.isRunning())) {
                fileStore.state = TaskState.CANCELLED;
            }
        }
        if (expander != null && (expander.isPending() || expander.isRunning()))
        {
            expander.cancel();
        }
        super.onDestroy();
    }

    /**
     * Called on the worker thread for each queued intent in turn. The action string picks the
     * branch, and a null intent or an unmatched action is ignored.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.LOAD".equals(action))
            {
                updateStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // Without the extra, data up to 86,400,000 ms, one day, counts as fresh.
                final long maxAgeMsecs = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", (long) 86400 * 1000);
                Playlist playlist = null;
                if (filename == null || "".equals(filename))
                {
                    // A missing or empty filename fails before any store is created. ERROR_LOADING
                    // is recorded first so the error broadcast carries it.
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    playlist = loadPlaylist(filename, maxAgeMsecs);
                    // A cancelled store leaves status at LOADING, and this branch replaces it with
                    // CANCELLED_LOADING. An expander cancelled by an earlier EXPAND or a set
                    // cancelRequested also lands here, even when a playlist was loaded.
                    if (cancelRequested || (fileStore != null && fileStore.isCancelled()) || (expander != null && expander.isCancelled()))
                    {
                        updateStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    }
                    else
                    {
                        if (playlist != null)
                        {
                            boolean loadedOK = (playlist != null);
                            if (loadedOK)
                            {
                                Intent bi = new Intent();
                                bi.setAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                bi.addCategory(Intent.CATEGORY_DEFAULT);
                                // The loaded playlist becomes currentPlaylist before
                                // PLAYLIST_LOADED is sent, so receivers can fetch it at once.
                                currentPlaylist = playlist;
                                bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(bi);
                            }
                        }
                        else
                        {
                            Intent bi = new Intent();
                            bi.setAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            bi.addCategory(Intent.CATEGORY_DEFAULT);
                            // STATUS tells receivers why nothing loaded, such as NOT_FOUND or
                            // STALE, or ERROR_LOADING after a load error.
                            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
                            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(bi);
                        }
                    }
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.EXPAND".equals(action))
            {
                // EXPANDING is recorded before currentPlaylist is checked. A null playlist then
                // turns it into ERROR_EXPANDING, and the broadcast has no filename or id.
                updateStatus(PlaylistStatus.EXPANDING);
                Playlist existingPlaylist = currentPlaylist;
                if (existingPlaylist != null)
                {
                    String playlistId = existingPlaylist.getId();
                    Playlist playlist = null;
                    final int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                    // Saving after expansion needs the boolean extra set to true. A null filename
                    // passes the empty-string test, and savePlaylist then rejects it with
                    // ERROR_SAVING.
                    final boolean savePlaylistAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // A cancel that arrived before this intent was handled returns before any
                    // expander is made.
                    if (cancelRequested) {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, existingPlaylist.getId());
                        return;
                    }
                    else
                    {
                        Resources res = getResources();
                        if (res != null)
                        {
                            expander = new PlaylistExpander(existingPlaylist.getId(), existingPlaylist.getTitle());
                            if (expander != null)
                            {
                                // Each resource id defaults to 0 when its extra is missing. The
                                // builder copies the existing playlist's id, title, description,
                                // image and tracks before addTracks receives the four arrays.
                                String[] files = res.getStringArray(filesResId);
                                String[] titles = res.getStringArray(titlesResId);
                                String[] descriptions = res.getStringArray(descriptionsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                playlist = expander
                                        .setDescription(existingPlaylist.getDescription())
                                        .setImage(existingPlaylist.getImage())
                                        .setTracks(existingPlaylist.getTracks())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }
                    // Checked before the result, so a cancelled expander reports
                    // CANCELLED_EXPANDING even if build returned a playlist. A null result without
                    // a cancel becomes ERROR_EXPANDING.
                    if (expander != null && expander.isCancelled())
                    {
                        updateStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String)null, playlistId);
                    }
                    else if (playlist != null)
                    {
                        updateStatus(PlaylistStatus.EXPANDED);
                        boolean loadedOK = (playlist != null);
                        if (loadedOK)
                        {
                            Intent bi = new Intent();
                            bi.setAction("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bi.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is updated before PLAYLIST_EXPANDED goes out, and
                            // the broadcast carries the id of the new playlist.
                            currentPlaylist = playlist;
                            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(bi);
                        }
                        if (savePlaylistAfterExpanding)
                        {
                            // Status then moves from EXPANDED to SAVING and ends as SAVED or
                            // ERROR_SAVING.
                            savePlaylist(playlist, filename);
                        }
                    }
                    else
                    {
                        updateStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError((String)null, playlistId);
                    }
                }
                else
                {
                    updateStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError((String)null, (String)null);
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.SAVE".equals(action))
            {
                // savePlaylist sets SAVING again itself. If currentPlaylist is null or the
                // filename is missing, the outcome is ERROR_SAVING.
                updateStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                savePlaylist(currentPlaylist, filename);
            }
            else if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.CANCEL".equals(action))
            {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Called on the main thread for every start request before the intent is queued, so a CANCEL
     * reaches a load or expansion that is still running. super then queues the CANCEL intent as
     * well, and onHandleIntent ignores it.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141156.PlaylistManager.action.CANCEL".equals(action))
            {
                cancelRequested = true;
                if (fileStore != null)
                {
                    fileStore.state = TaskState.CANCELLED;
                }
                if (expander != null)
                {
                    expander.cancel();
                }
                // Requests a stop, which leads to onDestroy running its own cancellation checks.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
