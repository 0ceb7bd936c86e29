/*
 * Runs playlist load, expand, save and cancel requests in a background IntentService and reports
 * each outcome through broadcasts whose action names carry the Audio141154 prefix. onHandleIntent
 * handles queued intents one at a time, passing them to loadPlaylist, to a PlaylistExpander
 * builder or to savePlaylist. onStartCommand reacts to CANCEL as soon as it arrives by setting
 * cancelRequested and cancelling the current store or expander. Every step records a
 * PlaylistStatus through updateStatus, both in a field and in a private SharedPreferences entry,
 * so the static isLoading, isSaving and isExpanding checks can read it from any ContextWrapper.
 * The working playlist is kept in a static field: LOAD and EXPAND replace it, SAVE writes it, and
 * EXPAND and SAVE need it already set.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141154_PlaylistManager extends IntentService
{
    /**
     * Volatile because onDestroy and onStartCommand run on the main thread while onHandleIntent
     * runs on the worker thread. broadcastError and the PLAYLIST_NOT_LOADED broadcast read this
     * field, so it must be set before they are sent.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Shared across instances and with callers through getCurrentPlaylist and setCurrentPlaylist.
     * LOAD and EXPAND replace it only on success.
     */
    static private Playlist currentPlaylist;
    /**
     * A new store is created for each load and each save, so a cancel reaches only the most recent
     * one.
     */
    private volatile PlaylistStore fileStore;
    private volatile PlaylistExpander expander;
    /**
     * Set by a CANCEL intent in onStartCommand and checked by the LOAD and EXPAND branches.
     * Nothing in the class sets it back to false, so it stays true for the life of this instance.
     */
    private volatile boolean cancelRequested;

    public Audio141154_PlaylistManager()
    {
        super("Audio141154_PlaylistManager");
    }

    static Playlist getCurrentPlaylist()
    {
        return currentPlaylist;
    }

    /**
     * Returns UNKNOWN until updateStatus has written a STATUS key. A stored name that is not a
     * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
     */
    static PlaylistStatus readStatus(ContextWrapper cw)
    {
        PlaylistStatus status = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPrefs = cw.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager", MODE_PRIVATE);
        if (sharedPrefs != null && sharedPrefs.contains("STATUS"))
        {
            String statusName = sharedPrefs.getString("STATUS", PlaylistStatus.UNKNOWN.name());
            status = PlaylistStatus.valueOf(statusName);
        }
        return status;
    }

    static void setCurrentPlaylist(Playlist playlist)
    {
        currentPlaylist = playlist;
    }

    /**
     * Returns a playlist only when the store loaded without being cancelled or failing and the
     * data is fresh. Every other outcome returns null and leaves the reason in status. now is read
     * before the load, so time spent loading does not count toward the age. Example: with the
     * default max age of 86,400,000 ms and a store timestamp 90,000,000 ms before now, age is
     * 90,000,000, status becomes STALE and null is returned. A max age of zero or less accepts any
     * age.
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
                fileStore.load(Audio141154_PlaylistManager.this, filename);
                if (!fileStore.isCancelled() && !fileStore.hasFailed()) {
                    age = now - fileStore.timestamp;
                    // with a positive max age, a negative or too large age counts as stale
                    boolean isFresh = !(maxAgeMsecs > 0) || (age >= 0 && age <= maxAgeMsecs);
                    if (isFresh)
                    {
                        playlist = fileStore.getPlaylist(Audio141154_PlaylistManager.this);
                        updateStatus(PlaylistStatus.FRESH);
                    }
                    else
                    {
                        updateStatus(PlaylistStatus.STALE);
                    }
                } else {
                    // A cancelled store gets CANCELLED_LOADING and any other failure gets
                    // ERROR_LOADING. The caller's own cancel check may later overwrite either one.
                    updateStatus(fileStore.isCancelled() ? PlaylistStatus.CANCELLED_LOADING : PlaylistStatus.ERROR_LOADING);
                }
            }
            catch (FileNotFoundException e)
            {
                // This catch sits before the IOException catch because FileNotFoundException is
                // its subclass, so a missing file reports NOT_FOUND rather than ERROR_LOADING.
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
     * Writes the playlist through a new PlaylistStore and broadcasts PLAYLIST_SAVED with the
     * filename. A null playlist, a null or empty filename, or an IOException each end in
     * ERROR_SAVING plus an error broadcast carrying the filename, which may be null.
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
                    fileStore.save(Audio141154_PlaylistManager.this, filename);
                    // SAVED is recorded before the broadcast, so a receiver that calls isSaving on
                    // receipt gets false.
                    updateStatus(PlaylistStatus.SAVED);
                    savedOK = true;
                    Intent bi = new Intent();
                    bi.setAction("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
     * Sets the field, then writes the constant's name under STATUS with commit. commit writes
     * synchronously, so a readStatus call made right afterwards sees the new value. The
     * preferences name here must match the one in readStatus.
     */
    private void updateStatus(PlaylistStatus newstatus)
    {
        status = newstatus;
        SharedPreferences sharedPrefs = Audio141154_PlaylistManager.this.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager", Audio141154_PlaylistManager.this.MODE_PRIVATE);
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
     * The STATUS extra comes from the status field, so every caller sets the failing status first.
     * FILENAME and PLAYLIST_ID are added only when they are non-null.
     */
    private void broadcastError(String filename, String playlistId)
    {
        Intent bi = new Intent();
        bi.setAction("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.broadcast.ERROR");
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
     * EXPANDING counts as busy here and also in isSaving, so both checks report busy during an
     * expansion.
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
     * While status is SAVING the store is left as it is, so a save in progress is not marked
     * cancelled. Otherwise a pending or running load is marked CANCELLED, and any pending or
     * running expansion is cancelled.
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
     * Handles one intent at a time on the worker thread and chooses the branch by its action. A
     * null intent or an unknown action does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.action.LOAD".equals(action))
            {
                updateStatus(PlaylistStatus.LOADING);
                final String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // When the extra is absent, the maximum age defaults to one day in milliseconds,
                // 86,400,000.
                final long maxAgeMsecs = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", (long) 86400 * 1000);
                Playlist playlist = null;
                if (filename == null || "".equals(filename))
                {
                    updateStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                }
                else
                {
                    playlist = loadPlaylist(filename, maxAgeMsecs);
                    // Cancellation overrides any result. A CANCEL seen by onStartCommand, a
                    // cancelled store, or a cancelled expander left over from an earlier EXPAND
                    // all produce CANCELLED_LOADING, even when loadPlaylist returned a playlist.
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
                                bi.setAction("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                bi.addCategory(Intent.CATEGORY_DEFAULT);
                                currentPlaylist = playlist;
                                bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                                sendBroadcast(bi);
                            }
                        }
                        else
                        {
                            // Reached for NOT_FOUND, STALE or ERROR_LOADING, and the STATUS extra
                            // says which one.
                            Intent bi = new Intent();
                            bi.setAction("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                            bi.addCategory(Intent.CATEGORY_DEFAULT);
                            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
                            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(bi);
                        }
                    }
                }
            }
            else if ("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.action.EXPAND".equals(action))
            {
                // EXPAND builds on currentPlaylist. If that is null, status becomes
                // ERROR_EXPANDING and the error broadcast carries neither a filename nor an id.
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
                    // A null FILENAME still passes the empty-string test, so a save is attempted
                    // and savePlaylist then reports ERROR_SAVING.
                    final boolean savePlaylistAfterExpanding = !"".equals(filename) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
                    // A cancel that arrived before this intent was handled skips the build
                    // entirely and returns early.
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
                                // The four arrays come from resource ids passed as extras, each
                                // defaulting to 0. The builder starts from the existing playlist's
                                // id, title, description, image and tracks and is then given the
                                // arrays through addTracks.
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
                    // A cancel during the build takes priority over a built playlist. Without a
                    // cancel, a null result from build means ERROR_EXPANDING.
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
                            bi.setAction("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            bi.addCategory(Intent.CATEGORY_DEFAULT);
                            // currentPlaylist is replaced before the broadcast is sent, so
                            // receivers calling getCurrentPlaylist get the expanded playlist.
                            currentPlaylist = playlist;
                            bi.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(bi);
                        }
                        if (savePlaylistAfterExpanding)
                        {
                            // Saving moves status from EXPANDED to SAVING and then to SAVED or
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
            else if ("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.action.SAVE".equals(action))
            {
                updateStatus(PlaylistStatus.SAVING);
                final String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // Writes whatever currentPlaylist holds at this moment. If it is null,
                // savePlaylist reports ERROR_SAVING.
                savePlaylist(currentPlaylist, filename);
            }
            else if ("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.action.CANCEL".equals(action))
            {
                // cancelling is handled in onStartCommand
            }
        }
    }

    /**
     * Runs on the main thread as each start request arrives, before the intent is queued for
     * onHandleIntent, so CANCEL takes effect while another intent is still being handled. The
     * CANCEL intent is still passed to super and later reaches onHandleIntent, where it does
     * nothing.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (intent != null)
        {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141154.PlaylistManager.action.CANCEL".equals(action))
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
                // Asks the system to stop the service, which leads to onDestroy and its
                // cancellation checks.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

}
