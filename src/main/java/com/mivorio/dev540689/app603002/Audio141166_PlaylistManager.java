/*
 * Serves playlist requests on a background worker one at a time, holding the current playlist in a
 * static field. A load request accepts a stored playlist only when its timestamp is within a
 * maximum age, an expand request builds a new playlist from the current one and string-array
 * resources and may save it, and a save request writes the current playlist to a file. Every step
 * writes a PlaylistStatus to a field and to private preferences, which the static helpers poll,
 * and outcomes go out as broadcasts; a cancel request acts immediately on arrival by flagging
 * running tasks and stopping the service.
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

/**
 * As an IntentService, onHandleIntent runs on one worker thread while onStartCommand and onDestroy
 * run on the main thread, so the shared instance fields are volatile.
 */
public class Audio141166_PlaylistManager extends IntentService {

    /**
     * Store used by the current load or save, replaced on each call and read from the main thread
     * when cancelling.
     */
    private volatile PlaylistStore loader;

    /**
     * Expander of the latest expand request, retained after build so it can still be cancelled or
     * checked for cancellation.
     */
    private volatile PlaylistExpander expander;

    /**
     * Status last set in this instance; error and not-loaded broadcasts copy it, so it must be set
     * before they are sent, and onDestroy checks it for SAVING.
     */
    private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

    /**
     * Raised by a cancel intent in onStartCommand and never reset in this class, so afterwards
     * every load or expand in this instance ends as cancelled.
     */
    private volatile boolean cancelled;

	/**
	 * Current playlist held statically for other classes of the package via getPlaylist; loads and
	 * expansions replace it and saves read it.
	 */
	private static Playlist playlist;
	
	public Audio141166_PlaylistManager() {
		super("Audio141166_PlaylistManager");
	}

	static Playlist getPlaylist() {
		return playlist;
	}

	static void setPlaylist(Playlist value) {
		playlist = value;
	}

	/**
	 * Loads the file through a new PlaylistStore and returns the playlist only if the stored
	 * timestamp lies within maxAge; otherwise returns null with the reason left in status. A load
	 * cancelled without failing sets no status, and onHandleIntent's cancel check then reports it.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist result = null;
        loader = new PlaylistStore();
        if (loader != null) {
            long now;
            try {
                // Captured before loading so the age reflects the request time rather than the end
                // of a long read.
                now = System.currentTimeMillis();
                loader.load(this, filename);
                if (!loader.isCancelled() && !loader.hasFailed()) {
                    long age = now - loader.timestamp;
                    // maxAge of 0 or below skips the age test. Example, maxAge 86,400,000:
                    // timestamp 90,000,000 ms old is STALE, 3,600,000 ms old is FRESH, and a
                    // timestamp in the future yields a negative age, also STALE.
                    if (maxAge > 0 && (age < 0 || age > maxAge)) {
                        setStatus(PlaylistStatus.STALE);
                    } else {
                        result = loader.getPlaylist(this);
                        setStatus(PlaylistStatus.FRESH);
                    }
                } else if (loader.hasFailed()) {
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
	 * Returns the status committed by setStatus in this class's preferences, letting any component
	 * poll without binding. With nothing stored it returns UNKNOWN; a stored name with no matching
	 * PlaylistStatus constant makes valueOf throw IllegalArgumentException.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {

        PlaylistStatus value = PlaylistStatus.UNKNOWN;

        SharedPreferences pref = context.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager", Context.MODE_PRIVATE);
        if(pref != null) {
            if(pref.contains("STATUS")) {
                value = PlaylistStatus.valueOf(pref.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
            }
        }
        return value;
	}

	/**
	 * Stores the field and commits the name synchronously, so an immediate getStatus reads the new
	 * value.
	 */
	private void setStatus(PlaylistStatus value) {

        status = value;

        SharedPreferences pref = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141166.PlaylistManager", Context.MODE_PRIVATE);
        if(pref != null) {
            final SharedPreferences.Editor editor = pref.edit();
            if (editor != null) {
                editor.putString("STATUS", value.name());
                editor.commit();
            }
        }
	}

    /**
     * Saves value to filename with a new PlaylistStore and on success broadcasts PLAYLIST_SAVED
     * and returns. A null playlist, a null or empty filename, or an IOException ends in
     * ERROR_SAVING plus an error broadcast.
     */
    private void savePlaylist(Playlist value, String filename) {
        if(value != null && filename != null && filename.equals("") == false) {
            // Needed because the expand branch calls this method directly, and onDestroy relies on
            // SAVING to avoid cancelling the store mid-write.
            setStatus(PlaylistStatus.SAVING);
            loader = new PlaylistStore(value);
            if(loader != null) {
                try {
                    loader.save(this, filename);
                    setStatus(PlaylistStatus.SAVED);
                    Intent intent = new Intent();
                    intent.setAction(BROADCAST_ACTION_PLAYLIST_SAVED);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.putExtra(EXTRA_FILENAME, filename);
                    sendBroadcast(intent);
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        setStatus(PlaylistStatus.ERROR_SAVING);
        broadcastError(filename, null);
    }

    /**
     * Builds the error broadcast from the current status, so the failure status must already be
     * set; filename and playlist id are attached only when present.
     */
    private void broadcastError(String filename, String playlistId) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION_ERROR);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.putExtra(EXTRA_STATUS, status.name());
        if(filename != null) {
            intent.putExtra(EXTRA_FILENAME, filename);
        }
        if(playlistId != null) {
            intent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
        }
        sendBroadcast(intent);
    }

    /**
     * Each helper reads only the persisted status, so the answer reflects the last committed step
     * even when no service instance is running.
     */
    static boolean isExpanding(ContextWrapper context) {
        return getStatus(context) == PlaylistStatus.EXPANDING;
    }

    static boolean isLoadingOrExpanding(ContextWrapper context) {
        PlaylistStatus value = getStatus(context);
        return value == PlaylistStatus.LOADING || value == PlaylistStatus.EXPANDING;
    }

    static boolean isSavingOrExpanding(ContextWrapper context) {
        PlaylistStatus value = getStatus(context);
        return value == PlaylistStatus.SAVING || value == PlaylistStatus.EXPANDING;
    }

    @Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * When the service stops, pending or running tasks are cancelled, except the store while
	 * status is SAVING, so saves complete. The expander has a cancel method; the store is
	 * cancelled by assigning its state field.
	 */
	@Override
	public void onDestroy() {

        if(status != PlaylistStatus.SAVING) {
            if(loader != null && (loader.isPending() || loader.isRunning())) {
                loader.state = TaskState.CANCELLED;
            }
        }
        if(expander != null && (expander.isPending() || expander.isRunning())) {
            expander.cancel();
        }
		super.onDestroy();
	}

	/**
	 * Processes queued intents one by one on the worker thread; every branch sets LOADING,
	 * EXPANDING or SAVING first so pollers can tell a request is under way.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		
		if(intent != null) {
			String action = intent.getAction();
			if(ACTION_LOAD.equals(action)) {
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// One day by default: 24*60*60*1000 = 86,400,000 ms, small enough to compute in
				// int before widening to long.
				long maxAge = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 24*60*60*1000);
				if(filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAge);
					// Tested before the result, so even a completed load is thrown away when a
					// cancel came in during it.
					if(cancelled || (loader != null && loader.isCancelled()) || (expander != null && expander.isCancelled())) {
                        setStatus(PlaylistStatus.CANCELLED_LOADING);
                        broadcastError(filename, null);
					} else if(playlist != null) {
						setPlaylist(playlist);
						if(playlist != null) {
							Intent bcast = new Intent();
							bcast.setAction(BROADCAST_ACTION_PLAYLIST_LOADED);
							bcast.addCategory(Intent.CATEGORY_DEFAULT);
							bcast.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(bcast);
						}
					} else {
					    Intent bcast = new Intent();
					    bcast.setAction(BROADCAST_ACTION_PLAYLIST_NOT_LOADED);
					    bcast.addCategory(Intent.CATEGORY_DEFAULT);
                        // The status here is whatever loadPlaylist left: STALE, NOT_FOUND or
                        // ERROR_LOADING.
                        bcast.putExtra(EXTRA_STATUS, status.name());
					    bcast.putExtra(EXTRA_FILENAME, filename);
					    sendBroadcast(bcast);
					}
				} else {
                    // Handles a null or empty filename; when it was null, the error broadcast
                    // omits the filename extra.
                    setStatus(PlaylistStatus.ERROR_LOADING);
                    broadcastError(filename, null);
				}
			} else if(ACTION_EXPAND.equals(action)) {
                setStatus(PlaylistStatus.EXPANDING);
                // Expanding requires the static playlist to be set by a prior load or expand; if
                // it is null, the outer else sends ERROR_EXPANDING with no filename or id.
                Playlist source = getPlaylist();
                if(source != null) {
                    String playlistId = source.getId();
                    boolean saveAfterExpanding = false;
                    // Absent extras give id 0, which getStringArray cannot find and answers with
                    // Resources.NotFoundException.
                    int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
                    int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
                    int descsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
                    int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
                    String filename = intent.getStringExtra(EXTRA_FILENAME);
                    // This test lets a null filename through, so the save flag is still honoured
                    // and savePlaylist then reports ERROR_SAVING for the null name.
                    if(!"".equals(filename)) {
                        saveAfterExpanding = intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
                    }
                    Playlist playlist = null;
                    // A cancel received before this point ends the request before any build,
                    // leaving the static playlist untouched.
                    if(cancelled) {
                    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    	broadcastError(null, source.getId());
                    	return;
                    } else if (source != null) {
                        Resources res = getResources();
                        if(res != null) {
                            this.expander = new PlaylistExpander(source.getId(), source.getTitle());
                            if(expander != null) {
                                String[] files =      res.getStringArray(filesResId);
                                String[] titles =     res.getStringArray(titlesResId);
                                String[] descs =      res.getStringArray(descsResId);
                                String[] trackTypes = res.getStringArray(trackTypesResId);
                                // The expander gets id and title at construction, copies the
                                // remaining metadata from the source, and adds tracks from the
                                // four resource arrays.
                                playlist = this.expander.setDescription(source.getDescription()).setAlbum(source.getAlbum()).setArtist(source.getArtist()).setImage(source.getImage()).addTracks(files, titles, descs, trackTypes).build();
                            }
                        }
                    }
                    // Cancellation during the build wins over the result, which is discarded so
                    // the static playlist is not replaced.
                    if(expander != null && expander.isCancelled()) {
                    	setStatus(PlaylistStatus.CANCELLED_EXPANDING);
                    	broadcastError(null, playlistId);
                    } else if(playlist != null) {
                    	setStatus(PlaylistStatus.EXPANDED);
                        if(playlist != null) {
                            setPlaylist(playlist);
                            Intent bcast = new Intent();
                            bcast.setAction(BROADCAST_ACTION_PLAYLIST_EXPANDED);
                            bcast.addCategory(Intent.CATEGORY_DEFAULT);
                            bcast.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
                            sendBroadcast(bcast);
                        }
                        // The save runs only after the new playlist is stored and announced, so a
                        // save failure leaves the expansion in place.
                        if(saveAfterExpanding) {
                            savePlaylist(playlist, filename);
                        }
                    } else {
                        setStatus(PlaylistStatus.ERROR_EXPANDING);
                        broadcastError(null, playlistId);
                    }
                } else {
                    setStatus(PlaylistStatus.ERROR_EXPANDING);
                    broadcastError(null, null);
                }
			} else if(ACTION_SAVE.equals(action)) {
                // savePlaylist repeats SAVING and reports ERROR_SAVING when the current playlist
                // is null or the filename is null or empty.
                setStatus(PlaylistStatus.SAVING);
                String filename = intent.getStringExtra(EXTRA_FILENAME);
                savePlaylist(getPlaylist(), filename);
			} else if(ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand.
			}
		}
	}

	/**
	 * Called on the main thread for each intent before it is queued, so a cancel reaches work the
	 * worker thread is still doing; the intent still goes to super, which queues it for
	 * onHandleIntent.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(intent != null) {
			String action = intent.getAction();
			if(ACTION_CANCEL.equals(action)) {

                cancelled  = true;

                if(loader != null) {
                    loader.state = TaskState.CANCELLED;
                }
                if(expander != null) {
                    expander.cancel();
                }
                // Stops the service at once rather than after the queue drains; onDestroy then
                // cancels any remaining pending or running task.
                this.stopSelf();
            }
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * Request actions handled by onHandleIntent; the cancel action does its work in
	 * onStartCommand.
	 */
	static final String ACTION_LOAD = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.LOAD";
	static final String ACTION_SAVE = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.SAVE";
    static final String ACTION_EXPAND = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.EXPAND";
    static final String ACTION_CANCEL = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.action.CANCEL";
	
	/**
	 * Keys used in both request and broadcast intents; EXTRA_STATUS carries a PlaylistStatus name
	 * as setStatus writes it.
	 */
	static final String EXTRA_FILENAME = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
	static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";
    static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";
    static final String EXTRA_FILES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";
    static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
    static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID";
    static final String EXTRA_STATUS = "com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS";
    static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * All broadcasts add CATEGORY_DEFAULT; failures are sent as BROADCAST_ACTION_ERROR except an
	 * uncancelled load where loadPlaylist returned null, which is sent as PLAYLIST_NOT_LOADED with
	 * its status.
	 */
	static final String BROADCAST_ACTION_PLAYLIST_LOADED = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_LOADED";
    static final String BROADCAST_ACTION_PLAYLIST_NOT_LOADED = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";

	static final String BROADCAST_ACTION_PLAYLIST_SAVED = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_SAVED";

    static final String BROADCAST_ACTION_PLAYLIST_EXPANDED = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.PLAYLIST_EXPANDED";

    static final String BROADCAST_ACTION_ERROR = "com.mivorio.dev540689.app603002.Audio141166.PlaylistManager.broadcast.ERROR";
}
