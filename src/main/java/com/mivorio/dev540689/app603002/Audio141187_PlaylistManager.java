/*
 * Handles the same load, expand, save and cancel jobs as the sibling manager, under its own action
 * names and its own preferences file, so its status and shared playlist are kept apart. Intents
 * are processed in order on the IntentService worker thread, and every result goes out as a
 * broadcast. A static field carries the playlist between jobs: LOAD sets it from a file, EXPAND
 * extends it with tracks from string-array resources, and SAVE writes it out. Status changes are
 * kept in a field and persisted, for polling through the static helpers. CANCEL is handled on
 * arrival in onStartCommand.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141187_PlaylistManager extends IntentService {
    /**
     * The most recently set status, used by the broadcasts. It is volatile because the main thread
     * reads it in onStartCommand and onDestroy while the worker thread writes it.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
    /**
     * Points at the store of the current load or save. Every operation makes a new one, so cancels
     * and onDestroy act only on the latest.
     */
    private volatile PlaylistStore playlistStore;
    /**
     * The expander of the latest EXPAND, held so that a cancel can interrupt its build.
     */
    private volatile PlaylistExpander expander;
    /**
     * Once a CANCEL sets it, it is never reset, so it stays true for the remainder of this
     * instance's life.
     */
    private volatile boolean cancelled;
    /**
     * One playlist for the whole process: replaced by LOAD and EXPAND, read by EXPAND and SAVE. It
     * has no volatile or locking and is written on the worker thread.
     */
    private static Playlist currentPlaylist;


    public Audio141187_PlaylistManager() {
        super("Audio141187_PlaylistManager");
    }

    static Playlist getPlaylist() {
        return currentPlaylist;
    }

    /**
     * Allows a caller to set the playlist that a later EXPAND or SAVE will use.
     */
    static void setPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Gives UNKNOWN if no status has been persisted yet. Otherwise valueOf turns the stored
     * constant name back into the enum, and it would throw on text that named no constant.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;
        SharedPreferences sharedPreferences = contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null && sharedPreferences.contains("STATUS")) {
            result = PlaylistStatus.valueOf(sharedPreferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
        }
        return result;
    }

    /**
     * Sets the field and persists the name with a synchronous commit, so the static helpers see
     * the change immediately.
     */
    private void setStatus(PlaylistStatus status) {
        this.status = status;
        SharedPreferences sharedPreferences = this.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager", MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            if (editor != null) {
                editor.putString("STATUS", status.name());
                editor.commit();
            }
        }
    }

    /**
     * True while the persisted status says a LOAD or EXPAND is in progress.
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
     * Also true while expanding, since an expansion may go on to save when SAVE_AFTER_EXPANDING is
     * set.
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
        // On shutdown, an unfinished load is marked cancelled. A store is spared while the status
        // is SAVING, so a write under way is not flagged.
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
            if ("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);

                final String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // defaults to one day
                final long maxAge = intent.getLongExtra(
                        "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS",
                        86400000L);

                // A missing or empty name records ERROR_LOADING without loading. FILENAME is then
                // omitted from the broadcast when the name is null.
                if (fileName != null && !"".equals(fileName)) {
                    Playlist playlist = loadPlaylist(fileName, maxAge);

                    // Any cancel signal discards the loaded result: the service flag, the store,
                    // or an expander kept from a previous EXPAND.
                    if (!cancelled && (this.playlistStore == null || !this.playlistStore.isCancelled()) && (this.expander == null || !this.expander.isCancelled())) {
                        if (playlist != null) {
                            if (playlist != null) {
                                final Intent broadcastIntent = new Intent();
                                broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.broadcast.PLAYLIST_LOADED");
                                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                                // Set before sending, so a receiver calling getPlaylist gets the
                                // newly loaded playlist.
                                Audio141187_PlaylistManager.currentPlaylist = playlist;
                                broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                                sendBroadcast(broadcastIntent);
                            }
                        }
                        else {
                            // Sent when loadPlaylist gave null with no cancel. STATUS names the
                            // reason it recorded, for example STALE or NOT_FOUND.
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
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
            else if ("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);

                // EXPAND needs a playlist already in the shared field. Without one it reports
                // ERROR_EXPANDING with neither file name nor id.
                Playlist playlist = getPlaylist();
                if (playlist != null) {
                    String playlistId = playlist.getId();

                    // Each id defaults to 0, and getStringArray throws Resources.NotFoundException
                    // for an id that can't be resolved, so all four must be supplied.
                    final int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    final int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    final int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    final int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    final String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                    // An empty name disables the follow-up save. A null name passes here, and
                    // savePlaylist then sets ERROR_SAVING.
                    boolean saveAfterExpanding = !"".equals(fileName) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

                    // A cancel received before this intent was handled stops the job before any
                    // resources are read.
                    if (cancelled) {
                        playlist = null;
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                        return;
                    }
                    else if (playlist != null) {
                        final Resources resources = this.getResources();
                        if (resources != null) {
                            // Replacing the expander field on every EXPAND lets a later cancel
                            // reach this build.
                            expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // Carries over the existing tracks, description and image, adds
                                // tracks from the four arrays in the order given, and builds the
                                // expanded playlist.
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

                    // If the expander was cancelled during the build, that outcome is reported
                    // even when a playlist was produced.
                    if (expander != null && expander.isCancelled()) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError((String) null, playlistId);
                    }
                    else if (playlist != null) {
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            final Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);

                            // The shared playlist is swapped for the expanded one before the
                            // broadcast is sent.
                            Audio141187_PlaylistManager.currentPlaylist = playlist;
                            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // The save runs on the same worker thread after the broadcast, taking the
                        // status from EXPANDED through SAVING to SAVED or ERROR_SAVING.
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
            else if ("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.action.SAVE".equals(action)) {
                // Saves the shared playlist. A null playlist, or a null or empty name, makes
                // savePlaylist record ERROR_SAVING.
                setStatus(PlaylistStatus.SAVING);
                savePlaylist(getPlaylist(), intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
            }
            else if ("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.action.CANCEL".equals(action)) {
                // cancellation is handled in onStartCommand
            }
        }
    }

    /**
     * Gives back the playlist only when the file loaded and is fresh, setting FRESH, STALE,
     * NOT_FOUND or ERROR_LOADING. If the store reports a cancel without failing, it returns null
     * and LOADING remains the status.
     */
    private Playlist loadPlaylist(String fileName, long maxAge) {
        Playlist result = null;

        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            try {
                // Read before loading, so the time the load takes is not counted as age.
                long now = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                if (!playlistStore.isCancelled() && !playlistStore.hasFailed()) {
                    boolean stale = false;
                    // A maxAge of 0 or below skips the check. With maxAge 86400000 and a timestamp
                    // from 30 hours ago, age is 108000000, over the limit, so the playlist is
                    // stale. A timestamp in the future makes the age negative and is also stale.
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
     * Saves through a new store and sends PLAYLIST_SAVED. Bad arguments or a thrown IOException
     * instead set ERROR_SAVING and trigger the ERROR broadcast.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);

            // Holding this store in the field lets CANCEL flag it. onDestroy leaves it alone while
            // the status is SAVING.
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    playlistStore.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);

                    final Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
     * Reports the status set most recently, so callers set the failing status first. FILENAME and
     * PLAYLIST_ID are attached only when non-null.
     */
    private void broadcastError (String fileName, String playlistId) {
        final Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.broadcast.ERROR");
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
     * Called on the main thread before an intent is queued, which lets CANCEL act while the worker
     * thread is still busy. Every intent, CANCEL included, is still handed to the superclass for
     * queuing, and onHandleIntent does nothing with CANCEL.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141187.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }

                if (expander != null) {
                    expander.cancel();
                }

                // Asks for the service to stop, which brings onDestroy and its cancel checks.
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
