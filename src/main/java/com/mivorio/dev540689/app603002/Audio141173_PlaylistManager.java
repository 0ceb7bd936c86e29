/*
 * Runs playlist load, expand and save requests one at a time on an IntentService worker thread,
 * keeping one in-memory playlist in a static field. onHandleIntent dispatches on the action: LOAD
 * reads a file through PlaylistStore and checks its age, EXPAND builds a larger playlist from the
 * current one plus four string-array resources through PlaylistExpander, and SAVE writes the
 * current playlist out. Every state change goes through setStatus, which keeps the status in a
 * field and in private SharedPreferences so the static query helpers can read it from any context.
 * Results leave only as broadcasts, and CANCEL is acted on in onStartCommand so it can reach work
 * already running.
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

public class Audio141173_PlaylistManager extends IntentService {

    /**
     * Last status passed to setStatus; volatile because onDestroy reads it on the main thread
     * while the worker thread writes it. The constructor starts it at UNKNOWN, so broadcastError
     * can always call name() on it.
     */
    private volatile PlaylistStatus status;
    /**
     * Store for the current load or save, replaced by each loadPlaylist and savePlaylist call;
     * onStartCommand and onDestroy mark it CANCELLED from the main thread while the worker may
     * still be using it.
     */
    private volatile PlaylistStore playlistFile;
    /**
     * Expander from the latest EXPAND request; it is not cleared when that request ends, so the
     * LOAD branch's cancellation check can still see it.
     */
    private volatile PlaylistExpander expander;
    /**
     * Set only by a CANCEL intent and never cleared here; the worker checks it after a load and
     * before an expansion starts.
     */
    private volatile boolean cancelled;
    /**
     * Shared by every instance in the process: successful LOAD and EXPAND requests replace it,
     * EXPAND and SAVE read it, and other code uses the static accessors.
     */
    private static Playlist currentPlaylist;


    static Playlist getCurrentPlaylist() {
        return currentPlaylist;
    }

    /**
    * Loads a playlist from storage.
     *
     * @param filename The full pathname of the file to load.
     * @param maxAgeMilliseconds The maximum age, in milliseconds, of an existing
     *                           playlist, past which it is considered "stale".
     *                           0 can be specified to indicate that the existing
     *                           playlist should be regarded as fresh no matter
     *                           how old it is.
     *
     * @return The loaded playlist, or null if no up-to date playlist could be
     *         loaded.
    */
    private Playlist loadPlaylist(String filename, long maxAgeMilliseconds) {
        // Each outcome except a cancelled read stores its own status (FRESH, STALE, NOT_FOUND or
        // ERROR_LOADING), which onHandleIntent later copies into its broadcast.
        Playlist playlist = null;

        playlistFile = new PlaylistStore();
        if (playlistFile != null) {
            try {
                // The clock is read before the load, so the age is measured from when the request
                // started rather than after a slow read.
                long now = System.currentTimeMillis();
                playlistFile.load(this, filename);
                // A cancelled read does not change the status, so it stays at LOADING; a failed
                // one sets ERROR_LOADING.
                if (playlistFile.isCancelled() || playlistFile.hasFailed()) {
                    if (playlistFile.hasFailed()) {
                        Audio141173_PlaylistManager.this.setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                    playlist = null;
                } else {
                    // Example: a file stamped 3,600,000 ms before now has age 3,600,000, within
                    // the default limit of 86,400,000, so it is FRESH; one stamped 90,000,000 ms
                    // before now is STALE.
                    long age = now - playlistFile.timestamp;
                    // A limit of 0 or below accepts any age; with a positive limit, a negative age
                    // (timestamp later than now) is treated as stale just like one above the
                    // limit.
                    if (maxAgeMilliseconds <= 0 || (age >= 0 && age <= maxAgeMilliseconds)) {
                        playlist = playlistFile.getPlaylist(Audio141173_PlaylistManager.this);
                        Audio141173_PlaylistManager.this.setStatus(PlaylistStatus.FRESH);
                    } else {
                        Audio141173_PlaylistManager.this.setStatus(PlaylistStatus.STALE);
                        playlist = null;
                    }
                }
            } catch (FileNotFoundException fnfe) {
                // File does not exist.
                Audio141173_PlaylistManager.this.setStatus(PlaylistStatus.NOT_FOUND);
                playlist = null;
            } catch (IOException ioe) {
                // Read errors other than a missing file are kept apart from NOT_FOUND by recording
                // ERROR_LOADING.
                ioe.printStackTrace();
                Audio141173_PlaylistManager.this.setStatus(PlaylistStatus.ERROR_LOADING);
                playlist = null;
            }
        }

        return playlist;
    }

    /**
     * Reads the persisted status so code without the service instance can query it, returning
     * UNKNOWN until something has been stored. valueOf needs the stored text to be a constant
     * name, which setStatus ensures by writing name().
     */
    static PlaylistStatus getStatus(ContextWrapper context) {
        PlaylistStatus result = PlaylistStatus.UNKNOWN;

        SharedPreferences prefs = context.getSharedPreferences(
                "com.mivorio.dev540689.app603002.Audio141173.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null && prefs.contains("STATUS")) {
            String statusName = prefs.getString(
                    "STATUS", PlaylistStatus.UNKNOWN.name());
            result = PlaylistStatus.valueOf(statusName);
        }

        return result;
    }

    /**
     * Replaces the playlist that the next EXPAND or SAVE request will work on.
     */
    static void setCurrentPlaylist(Playlist playlist) {
        currentPlaylist = playlist;
    }

    /**
     * Saves a playlist to storage.
     *
     * @param playlist The playlist to save.
     * @param filename The full pathname of the file in which to save the
     *                 playlist.
     */
    private void savePlaylist(Playlist playlist, String filename) {
        // A null playlist or a null or empty filename skips the write and goes straight to
        // ERROR_SAVING with an ERROR broadcast; otherwise the store writes the file, success sends
        // PLAYLIST_SAVED with the filename, and an IOException joins the same error path.
        boolean error = false;

        if (playlist == null || filename == null || "".equals(filename)) {
            error = true;
        } else {
            // Set here as well because the EXPAND path calls this method directly; onDestroy reads
            // SAVING to leave a write in progress uncancelled.
            setStatus(PlaylistStatus.SAVING);
            playlistFile = new PlaylistStore(playlist);
            if (playlistFile == null) {
                return;
            }
            try {
                playlistFile.save(this, filename);
                // SAVED is stored before the broadcast, so a receiver that calls getStatus sees
                // the final state.
                setStatus(PlaylistStatus.SAVED);

                Intent broadcastIntent = new Intent();
                broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_SAVED");
                broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                sendBroadcast(broadcastIntent);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                error = true;
            }
        }

        if (error) {
            setStatus(PlaylistStatus.ERROR_SAVING);
            // The filename may be null here, in which case the ERROR broadcast has no FILENAME
            // extra.
            broadcastError(filename, null);
        }
    }

    /**
     * commit() writes the preference synchronously on the calling thread, so the stored value is
     * current before the next broadcast is sent.
     */
    private void setStatus(PlaylistStatus newStatus) {
        status = newStatus;

        SharedPreferences prefs = getSharedPreferences(
                "com.mivorio.dev540689.app603002.Audio141173.PlaylistManager",
                Context.MODE_PRIVATE);
        if (prefs != null) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            if (prefsEditor != null) {
                prefsEditor.putString("STATUS", newStatus.name());
                prefsEditor.commit();
            }
        }
    }

    /**
     * The STATUS extra is the current status, so callers set the error status first; FILENAME and
     * PLAYLIST_ID are added only when non-null, and an EXPAND with no current playlist sends
     * neither.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.ERROR");
        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
        broadcastIntent.putExtra(
                "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS",
                status.name());
        if (filename != null) {
            broadcastIntent.putExtra(
                    "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
        }
        if (playlistId != null) {
            broadcastIntent.putExtra(
                    "com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(broadcastIntent);
    }

    /**
     * Reflects whatever setStatus last stored, even after the service has stopped, since the value
     * lives in preferences.
     */
    static boolean isExpanding(ContextWrapper context) {
        return (Audio141173_PlaylistManager.getStatus(context)
                ==
                PlaylistStatus.EXPANDING);
    }

    /**
     * True for either in-progress state a LOAD or EXPAND request stores first.
     */
    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus s = Audio141173_PlaylistManager.getStatus(context);
        return (s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * True for either in-progress state a SAVE or EXPAND request stores.
     */
    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus s = Audio141173_PlaylistManager.getStatus(context);
        return (s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING);
    }

    /**
     * The name passed to IntentService names its worker thread.
     */
    public Audio141173_PlaylistManager() {
        super("Audio141173_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * A store is left alone while the status is SAVING, so a write in progress is not cut off; a
     * pending or running load and a pending or running expansion are marked cancelled.
     */
    @Override
    public void onDestroy() {
        // Signal all threads that we want to quit.
        if (status != PlaylistStatus.SAVING
            &&
            playlistFile != null
            &&
            (playlistFile.isPending() || playlistFile.isRunning()))
        {
            playlistFile.state = TaskState.CANCELLED;
        }
        if (expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }

        super.onDestroy();
    }

    /**
     * Runs on the single worker thread, one intent at a time, so LOAD, EXPAND and SAVE never
     * overlap; CANCEL also arrives here but does nothing.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.LOAD".equals(action)) {
                // Stored before the filename is checked, so isLoadingOrExpanding is true for the
                // whole request.
                setStatus(PlaylistStatus.LOADING);
                String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // The default limit, 24 * 60 * 60 * 1000, is 86,400,000 ms, one day.
                long maxAge = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", 24 * 60 * 60 * 1000);
                if (filename == null || "".equals(filename)) {
                    // A filename must be specified.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
                } else {
                    Playlist p = loadPlaylist(filename, maxAge);
                    // Cancellation is tested before the result, so a read stopped midway reports
                    // CANCELLED_LOADING rather than PLAYLIST_NOT_LOADED; the expander clause may
                    // reflect an earlier EXPAND request.
                    if (cancelled
                            ||
                            (playlistFile != null && playlistFile.isCancelled())
                            ||
                            (expander != null && expander.isCancelled()))
                    {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
                    } else if (p != null) {
                        if (p != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // The shared playlist is replaced before sending, so a receiver
                            // calling getCurrentPlaylist gets the new one; the status stays FRESH.
                            currentPlaylist = p;
                            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                            sendBroadcast(broadcastIntent);
                        }
                    } else {
                        Intent broadcastIntent = new Intent();
                        broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // STATUS tells receivers why nothing was loaded: STALE, NOT_FOUND,
                        // or ERROR_LOADING.
                        broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
                        broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
                        sendBroadcast(broadcastIntent);
                    }
                }
            } else if ("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.EXPAND".equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Read once so a concurrent setCurrentPlaylist cannot swap the playlist partway
                // through this request.
                Playlist pl = currentPlaylist;
                if (pl != null) {
                    // Kept so the error broadcasts below name the playlist being expanded.
                    String firstId = pl.getId();

                    // Get the resource IDs of the tracks to add to the
                    // playlist.
                    Playlist p = null;
                    // Each ID defaults to 0 when absent; the caller must supply real string-array
                    // IDs, since getStringArray throws Resources.NotFoundException for an ID it
                    // does not know.
                    int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String filename = intent.getStringExtra(
                            "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                    // A null filename passes this test, so with the flag set savePlaylist still
                    // runs and ends in ERROR_SAVING; only an empty filename turns the save off.
                    boolean saveAfterExpand =
                            !"".equals(filename)
                            &&
                            intent.getBooleanExtra(
                                    "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
                                    false);

                    // Checked before any resources are read, so a cancel that arrived earlier
                    // skips the work and the status stays CANCELLED_EXPANDING.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, pl.getId());
                        return;
                    } else if (pl != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            expander = new PlaylistExpander(pl.getId(), pl.getTitle());
                            if (expander != null) {
                                String[] files = resources.getStringArray(filesResId);
                                String[] titles = resources.getStringArray(titlesResId);
                                String[] descriptions = resources.getStringArray(descriptionsResId);
                                String[] trackTypes = resources.getStringArray(trackTypesResId);
                                // The new playlist takes the old id and title through the
                                // constructor and the old tracks, description and image through
                                // the setters, then addTracks receives the four arrays in that
                                // order.
                                p = expander
                                        .setTracks(pl.getTracks())
                                        .setDescription(pl.getDescription())
                                        .setImage(pl.getImage())
                                        .addTracks(files, titles, descriptions, trackTypes)
                                        .build();
                            }
                        }
                    }

                    // Tested before the result, so a build cut short by cancel() reports
                    // CANCELLED_EXPANDING even if build() returned a playlist.
                    if (expander != null && expander.isCancelled()) {
                        // The expander indicates that it has been cancelled.
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);

                        // Send a broadcast to indicate that the playlist could
                        // not be expanded.
                        broadcastError(null,
                                firstId);
                    } else if (p != null) {
                        setStatus(PlaylistStatus.EXPANDED);

                        // Send a broadcast to indicate that the playlist was
                        // expanded.
                        if (p != null) {
                            Intent broadcastIntent = new Intent();
                            broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
                            // Replaced before sending, so receivers of PLAYLIST_EXPANDED read the
                            // expanded playlist.
                            currentPlaylist = p;
                            broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID",
                                    p.getId());
                            sendBroadcast(broadcastIntent);
                        }

                        // Save the playlist to disk if required.
                        if (saveAfterExpand) {
                            // Runs after the EXPANDED broadcast, so the status moves on to SAVING
                            // and then SAVED or ERROR_SAVING.
                            savePlaylist(p, filename);
                        }
                    } else {
                        // The playlist could not be created for some other
                        // reason.
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, firstId);
                    }
                } else {
                    // No playlist to expand.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.SAVE".equals(action)) {
                setStatus(PlaylistStatus.SAVING);
                // A null current playlist or filename makes savePlaylist report ERROR_SAVING.
                savePlaylist(currentPlaylist,
                        intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
            } else if ("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.CANCEL".equals(action)) {
                // The real work for cancelling is in onStartCommand()
            }
        }
    }

    /**
     * Runs on the main thread as each intent arrives, before it waits in the worker queue, so
     * CANCEL takes effect while an earlier request is still running. It sets the volatile flags
     * the worker checks, then stopSelf stops the service, leading to onDestroy; super still queues
     * the CANCEL intent.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            if ("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.CANCEL".equals(action)) {
                cancelled = true;
                if (playlistFile != null) {
                    playlistFile.state = TaskState.CANCELLED;
                }
                if (expander != null) {
                    expander.cancel();
                }
                stopSelf();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }
}
