/*
 * Runs playlist load, expand and save jobs from intents on the IntentService worker thread, one
 * intent at a time, and reports every outcome by broadcast. LOAD reads a cached playlist through a
 * PlaylistStore and, if it is recent enough, keeps it in a process-wide static. EXPAND rebuilds
 * that static playlist with tracks from string-array resources and may chain into a save, while
 * SAVE writes the static playlist to a file. Each step records its status in a field and in
 * private shared preferences, so other components can poll it through the static query methods. A
 * CANCEL intent is acted on in onStartCommand on the main thread, which flags the store or
 * expander while the worker is still busy.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public class Audio141170_PlaylistManager extends IntentService {

    /**
     * Shared by all instances in the process: LOAD and a successful EXPAND replace it, and EXPAND
     * and SAVE read it, so an EXPAND or SAVE finds no playlist unless a LOAD or setLoadedPlaylist
     * came first.
     */
    private static Playlist loadedPlaylist;

    /**
     * Volatile because the worker thread replaces these objects, while onStartCommand and
     * onDestroy on the main thread read them to cancel.
     */
    private volatile PlaylistStore playlistStore;
    private volatile PlaylistExpander playlistExpander;
    
    /**
     * In-memory copy of the last status, which setStatus also persists; broadcastError and the
     * not-loaded broadcast take the status name from this field.
     */
    private volatile PlaylistStatus status;
    /**
     * Set on the main thread by a CANCEL and read by the worker between steps; nothing shown
     * clears it again.
     */
    private volatile boolean cancelled;
    
    /**
     * The string names the worker thread. The UNKNOWN status lives only in memory here and is not
     * persisted until the first setStatus call.
     */
    public Audio141170_PlaylistManager() {
        super("Audio141170_PlaylistManager");
        status = PlaylistStatus.UNKNOWN;
    }
    
    /**
     * Gives callers the playlist most recently loaded or expanded, or null if neither has
     * succeeded in this process.
     */
    static Playlist getLoadedPlaylist() {
        return loadedPlaylist;
    }
    
    /**
     * Returns the cached playlist, or null when it is missing, unreadable, cancelled or older than
     * maxAgeMillis. Each outcome other than a cancelled load leaves its own status,
     * which the not-loaded broadcast then carries.
     */
    private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
        Playlist playlist = null;
        playlistStore = new PlaylistStore();
        if (playlistStore != null) {
            // Load from cache
            try {
                // The time is taken before loading, so the age counts from the moment the request
                // started, not from when reading finished.
                long now = System.currentTimeMillis();
                playlistStore.load(this, fileName);
                // A cancelled load records no status here, which leaves LOADING in place until the
                // caller sees the cancellation and records CANCELLED_LOADING.
                if (playlistStore.isCancelled() || playlistStore.hasFailed()) {
                    // Loading was cancelled or failed
                    if (!playlistStore.isCancelled()) {
                        setStatus(PlaylistStatus.ERROR_LOADING);
                    }
                } else {
                    // With the default limit of one day, or 86,400,000 ms, a store stamped
                    // 90,000,000 ms ago is STALE and one stamped 3,600,000 ms ago is FRESH. A
                    // future timestamp, which gives a negative age, counts as stale too. A
                    // maxAgeMillis of zero or less turns the age check off.
                    long age = now - playlistStore.timestamp;
                    if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
                        // Playlist is stale
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        // Load the Playlist data
                        playlist = playlistStore.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                }
            } catch (FileNotFoundException e) {
                setStatus(PlaylistStatus.NOT_FOUND);
            } catch (IOException e) {
                e.printStackTrace();
                setStatus(PlaylistStatus.ERROR_LOADING);
            }
        }
        return playlist;
    }
    
    /**
     * Reads the status that setStatus persisted, so any component with a context can see how this
     * service's last job went. It returns UNKNOWN if nothing has been stored yet.
     */
    static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
    	PlaylistStatus status = PlaylistStatus.UNKNOWN;
    	SharedPreferences prefs = 
    			contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager", Context.MODE_PRIVATE);
    	if (prefs != null) {
    		if (prefs.contains("STATUS")) {
    			// valueOf throws IllegalArgumentException if the stored string does not match a
    			// PlaylistStatus constant name.
    			status = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
    		}
    	}
    	return status;
    }

    /**
     * Lets other code seed the playlist that a later EXPAND or SAVE works on, without running a
     * LOAD.
     */
    static void setLoadedPlaylist(Playlist playlist) {
    	loadedPlaylist = playlist;
    }

    /**
     * Saves only when there is a playlist and a non-empty file name. On success it broadcasts
     * PLAYLIST_SAVED and returns early. A null argument, an empty name or an IOException all fall
     * through to ERROR_SAVING and an error broadcast.
     */
    private void savePlaylist(Playlist playlist, String fileName) {
        if (playlist != null && fileName != null && !"".equals(fileName)) {
            setStatus(PlaylistStatus.SAVING);
            playlistStore = new PlaylistStore(playlist);
            if (playlistStore != null) {
                try {
                    // Save the Playlist
                    playlistStore.save(this, fileName);
                    setStatus(PlaylistStatus.SAVED);
                    Intent signal = new Intent();
                    signal.setAction("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_SAVED");
                    signal.addCategory(Intent.CATEGORY_DEFAULT);
                    signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                    sendBroadcast(signal);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached by every path except a successful save. The file name may still be null here, in
        // which case broadcastError omits that extra.
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(fileName, null);
    }
    
    /**
     * commit writes synchronously on the calling thread, so a readStatus that follows sees the new
     * value immediately. Because of this, each status change costs a preferences write.
     */
    private void setStatus(PlaylistStatus status) {
    	this.status = status;
    	SharedPreferences prefs = 
    			this.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager", Context.MODE_PRIVATE);
    	if (prefs != null) {
    		Editor editor = prefs.edit();
    		if (editor != null) {
    			editor.putString("STATUS", status.name());
    			editor.commit();
    		}
    	}
    }
    
    /**
     * Carries the current status name, so receivers tell error kinds apart through the STATUS
     * extra rather than the action. The file name and playlist id are only attached when they are
     * not null.
     */
    private void broadcastError(String fileName, String playlistId) {
        Intent signal = new Intent();
        signal.setAction("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.ERROR");
        signal.addCategory(Intent.CATEGORY_DEFAULT);
        signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", this.status.name());
        if (fileName != null) {
            signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
        }
        if (playlistId != null) {
            signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistId);
        }
        sendBroadcast(signal);
    }
    
    /**
     * These helpers rely on the persisted status, not on the instance field, so they work from any
     * context without a running service instance.
     */
    static boolean isExpanding(ContextWrapper contextWrapper) {
    	return (readStatus(contextWrapper) == PlaylistStatus.EXPANDING);
    }
    
    static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
    	PlaylistStatus status = readStatus(contextWrapper);
    	return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
    }
    
    static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
    	PlaylistStatus status = readStatus(contextWrapper);
    	return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
    }
    
    @Override
    public void onDestroy() {
        // A store that is still pending or running is left alone while a save is in progress, so
        // the write is not interrupted. Otherwise it is marked CANCELLED by setting its state
        // directly.
        if (this.status != PlaylistStatus.SAVING) {
            if (playlistStore != null && (playlistStore.isPending() || playlistStore.isRunning())) {
                playlistStore.state = TaskState.CANCELLED;
            }
        }
        // The expander is cancelled regardless of status, but only if it has not already finished.
        if (playlistExpander != null && (playlistExpander.isPending() || playlistExpander.isRunning())) {
            playlistExpander.cancel();
        }
        super.onDestroy();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            final String action = intent.getAction();
            // The LOAD path: status becomes LOADING before any checks, so pollers see the job as
            // started even when the file name turns out to be missing.
            if ("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.LOAD".equals(action)) {
                setStatus(PlaylistStatus.LOADING);
                String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                // When no MAX_AGE_MILLISECS extra is given, the limit is one day, which is
                // 86,400,000 ms.
                long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", TimeUnit.DAYS.toMillis(1));
                if (fileName != null && !"".equals(fileName)) {
                    // After loading, cancellation is checked in three places: the CANCEL flag, the
                    // store's own state, and an expander left over from an earlier EXPAND. Any of
                    // them turns the result into CANCELLED_LOADING, even if a playlist was read.
                    Playlist playlist = loadPlaylist(fileName, maxAgeMillisecs);
                    // Check if loading and/or expanding was cancelled
                    if (this.cancelled || (playlistStore != null && playlistStore.isCancelled()) || (playlistExpander != null && playlistExpander.isCancelled())) {
                        // Loading was cancelled 
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(fileName, null);
                    // Notify that the Playlist is loaded
                    } else if (playlist != null) {
                        if (playlist != null) {
                            Intent signal = new Intent();
                            signal.setAction("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_LOADED");
                            signal.addCategory(Intent.CATEGORY_DEFAULT);
                            // The playlist is stored in the static before broadcasting, so a
                            // receiver that calls getLoadedPlaylist finds it.
                            loadedPlaylist = playlist;
                            signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                            sendBroadcast(signal);
                        }
                    } else {
                        // Reached for stale, missing or unreadable files. The STATUS extra carries
                        // the reason that loadPlaylist recorded, for example STALE or NOT_FOUND.
                        Intent signal = new Intent();
                        signal.setAction("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
                        signal.addCategory(Intent.CATEGORY_DEFAULT);
                        signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", this.status.name());
                        signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
                        sendBroadcast(signal);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(fileName, null);
                }
            } else if ("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.EXPAND".equals(action)) {
                // The EXPAND path works on the static playlist, not on anything in the intent, so
                // it needs a prior LOAD or setLoadedPlaylist.
                setStatus(PlaylistStatus.EXPANDING);
                Playlist playlist = loadedPlaylist;
                if (playlist != null) {
                    String playlistId = playlist.getId(); // Save playlist id in case of errors
                    // A missing resource-id extra defaults to 0, which is not a valid resource id.
                    int playlistFilesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
                    int playlistTitlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
                    int playlistDescriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
                    int playlistTrackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
                    String playlistFileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                    // Saving requires both the SAVE_AFTER_EXPANDING flag set to true and a file
                    // name that is not empty. A null file name with the flag set still yields
                    // true, and savePlaylist then rejects the null name and reports ERROR_SAVING.
                    boolean saveAfterExpanding = !("".equals(playlistFileName) || 
                            !intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false));
                    // A CANCEL that arrived before this point ends the job before any resources
                    // are read, and the method returns without reaching the checks below.
                    if (cancelled) {
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlist.getId());
                        playlist = null;
                        return;
                    } else if (playlist != null) {
                        Resources resources = getResources();
                        if (resources != null) {
                            playlistExpander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
                            if (playlistExpander != null) {
                                // getStringArray throws Resources.NotFoundException for an id that
                                // does not exist, including the default of 0.
                                String[] playlistFiles = resources.getStringArray(playlistFilesResId);
                                String[] playlistTitles = resources.getStringArray(playlistTitlesResId);
                                String[] playlistDescriptions = resources.getStringArray(playlistDescriptionsResId);
                                String[] playlistTrackTypes = resources.getStringArray(playlistTrackTypesResId);
                                // The new playlist keeps the original id, title, description,
                                // artist, album and image, and adds the four parallel arrays of
                                // tracks. The result replaces the local reference.
                                playlist = playlistExpander.setDescription(playlist.getDescription()).setArtist(playlist.getArtist()).setAlbum(playlist.getAlbum()).setImage(playlist.getImage()).addTracks(playlistFiles, playlistTitles, playlistDescriptions, playlistTrackTypes).build();
                            } else {
                                playlist = null;
                            }
                        } else {
                            playlist = null;
                        }
                    }
                    // Check if expanding was cancelled
                    if (playlistExpander != null && playlistExpander.isCancelled()) {
                        // Playlist expanding was cancelled
                        setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                        broadcastError(null, playlistId);
                    } else if (playlist != null) {
                        // The expander's cancelled state is checked before success. A successful
                        // build becomes the new static playlist, and the broadcast identifies it
                        // by id.
                        setStatus(PlaylistStatus.EXPANDED);
                        if (playlist != null) {
                            Intent signal = new Intent();
                            signal.setAction("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
                            signal.addCategory(Intent.CATEGORY_DEFAULT);
                            loadedPlaylist = playlist;
                            signal.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
                            sendBroadcast(signal);
                        }
                        // The save runs after the EXPANDED broadcast, so the persisted status then
                        // moves on to SAVING and then to SAVED or ERROR_SAVING.
                        if (saveAfterExpanding) {
                            savePlaylist(playlist, playlistFileName);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    // No playlist was loaded, so there is no id to report, and both extras are
                    // left out of the error broadcast.
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
            } else if ("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.SAVE".equals(action)) {
                // The SAVE path sets SAVING here, and savePlaylist sets it again once its own
                // checks pass.
                setStatus(PlaylistStatus.SAVING);
                Playlist playlist = loadedPlaylist;
                String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
                savePlaylist(playlist, fileName);
            } else if ("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.CANCEL".equals(action)) {
                // Do nothing - this action is handled by onStartCommand() override
            }
        }
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            final String action = intent.getAction();
            // CANCEL is handled here because onStartCommand runs on the main thread as soon as the
            // intent arrives, whereas onHandleIntent would only see it after the current job ends.
            // The store is marked CANCELLED and the expander is cancelled so the busy worker can
            // notice.
            if ("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.CANCEL".equals(action))  {
                this.cancelled = true;
                if (playlistStore != null) {
                    playlistStore.state = TaskState.CANCELLED;
                }
                if (playlistExpander != null) {
                    playlistExpander.cancel();
                }
                // stopSelf asks the service to stop, which leads to onDestroy and its cancel
                // checks.
                stopSelf();
            }
        }
        // The CANCEL intent is still passed on to the base class for queueing, and onHandleIntent
        // ignores it when it reaches it.
        return super.onStartCommand(intent, flags, startId);
    }

} // End of Audio141170_PlaylistManager
