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
 * IntentService that loads, expands and saves one playlist per queued intent on a single worker
 * thread. Its status is kept in its own preferences file, so callers can read it through the
 * static helpers without binding.
 */
public class Audio141160_PlaylistManager extends IntentService {
	/**
	 * Set from onStartCommand on the main thread and read on the worker, hence volatile. It is
	 * never reset, so once set, every later LOAD or EXPAND handled by this instance ends as
	 * cancelled.
	 */
	private volatile boolean cancelled; // whether any loading or expanding has been cancelled
	private volatile PlaylistExpander expander; // null until an expansion starts
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN; // the current status of this service
	private volatile PlaylistStore storage; // null until a load or save starts

	/**
	 * Shared by all instances of this class. It is replaced only by a successful load or expand,
	 * or by setPlaylist.
	 */
	private static Playlist currentPlaylist = null; // the current playlist

	/**
	 * Return the currently loaded playlist. May be NULL.
	 * @return the loaded playlist, if any.
	 */
	static Playlist getPlaylist() {
		return currentPlaylist;
	}

	/**
	 * Load a playlist file from internal storage.
	 * - This must be called outside the UI thread, e.g. from onHandleIntent().
	 * @param fileName
	 * @param maxAgeMillis
	 * @return the loaded playlist, or NULL if it is stale, not found, cancelled or on error.
	 */
	private Playlist loadPlaylist(String fileName, long maxAgeMillis) {
		Playlist playlist = null;
		storage = new PlaylistStore();
		if (storage != null) {
			try {
				// The time is taken before the read, so time spent loading does not count toward
				// the file's age.
				long now = System.currentTimeMillis();
				storage.load(this, fileName); // synchronous read of playlist
				if ((!storage.isCancelled()) && (!storage.hasFailed())) {
					// Worked example with the 86400000 ms (24 h) default: a file written 25 h ago
					// has age 90000000, which is over the limit, so it is STALE. A lastModified in
					// the future gives a negative age and is also treated as stale.
					long age = now - storage.timestamp;
					// A maxAgeMillis of zero or less turns the age check off, so any readable file
					// counts as fresh.
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) { // stale
						setStatus(PlaylistStatus.STALE);
					} else { // fresh
						// If the store reports cancelled without throwing, the status stays
						// LOADING and null is returned; a failed store sets ERROR_LOADING.
						playlist = storage.getPlaylist(this); // construct a playlist
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (storage.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ioe) {
				ioe.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return playlist;
	}
	
	/**
	 * Return the current status of this service.
	 * @return the current status of this service.
	 */
	static PlaylistStatus getStatus(ContextWrapper context) {
		// valueOf throws if the stored string is not a PlaylistStatus name.
		PlaylistStatus status = PlaylistStatus.UNKNOWN; // default status until set
		// The preferences name must match the one in setStatus, or status reads will always give
		// UNKNOWN.
		SharedPreferences preferences = context.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager", Context.MODE_PRIVATE);
		if (null != preferences && preferences.contains("STATUS")) {
			status = PlaylistStatus.valueOf(preferences.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return status;
	}
		
	/**
	 * Explicitly set the current playlist.
	 * - PlaylistManager does this automatically on load and expand, but this can change it.
	 * @param playlist
	 */
	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	/**
	 * Save a playlist to internal storage.
	 * - This must be called outside the UI thread, e.g. from onHandleIntent().
	 * @param playlist
	 * @param fileName
	 */
	private void savePlaylist(Playlist playlist, String fileName) {
		if (playlist == null || fileName == null || "".equals(fileName)) {
				setStatus(PlaylistStatus.ERROR_SAVING);
				broadcastError(fileName, null); // broadcast the error
		} else {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStore(playlist);
			if (storage != null) {
				try {
					storage.save(this, fileName); // synchronous write
					setStatus(PlaylistStatus.SAVED); // status
					// broadcast completion and return
					Intent completedIntent = new Intent();
					completedIntent.setAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_SAVED");
					completedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					completedIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
					sendBroadcast(completedIntent);
				} catch (IOException ioe) {
					ioe.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(fileName, null); // broadcast the error
				}
			}
		}
	}

	/**
	 * Every status change is persisted with commit(), which writes synchronously. This way
	 * getStatus sees it right away from any context.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status; // local status
		SharedPreferences preferences = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager", Context.MODE_PRIVATE);
		if (null != preferences) { // give up on failure
			SharedPreferences.Editor editor = preferences.edit();
			if (null != editor) { // give up on failure
				editor.putString("STATUS", status.name());
				editor.commit();
			}
		}
	}

	/**
	 * Broadcast load, expand or save errors.
	 * @param fileName
	 * @param playlistID
	 */
	private void broadcastError(String fileName, String playlistID) {
		Intent errorIntent = new Intent();
		errorIntent.setAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.ERROR");
		errorIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The extra carries the status field, so callers must call setStatus before
		// broadcastError.
		errorIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
		// Empty strings pass through here. Only null is left out.
		if (fileName != null) {
			errorIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);

		}
		if (playlistID != null) {
			errorIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistID);

		}
		sendBroadcast(errorIntent);
	}
	
	/**
	 * Convenience method to tell whether this PlaylistManager is currently expanding.
	 * @return true if this PlaylistManager is currently expanding.
	 */
	static boolean isExpanding(ContextWrapper context) {
		return (getStatus(context) == PlaylistStatus.EXPANDING);
	}
	
	/**
	 * Convenience method to tell whether this PlaylistManager is currently loading or expanding.
	 * @return true if this PlaylistManager is currently loading or expanding.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return ((status == PlaylistStatus.LOADING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Convenience method to tell whether this PlaylistManager is currently saving or expanding.
	 * @return true if this PlaylistManager is currently saving or expanding.
	 */
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = getStatus(context);
		return ((status == PlaylistStatus.SAVING) || (status == PlaylistStatus.EXPANDING));
	}
	
	/**
	 * Constructor needed for reflection.
	 */
	public Audio141160_PlaylistManager() {
		super("Audio141160_PlaylistManager");
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// Cancel any expand or load, if possible.
		if ((status != PlaylistStatus.SAVING) && (storage != null && (storage.isPending() || storage.isRunning()))) { // never cancel SAVING
			storage.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (null != intent) {
			String action = intent.getAction();
	
			if ("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.LOAD".equals(action)) {
				setStatus(PlaylistStatus.LOADING); // status
				// extract the extras
				String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
				// A missing extra means a 24 h limit. Pass zero or a negative value to accept any
				// age.
				long maxAgeMillis = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", 86400000L);
				if (fileName == null || "".equals(fileName)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(fileName, null); // broadcast the error
				} else { // not null filename
					Playlist playlist = null;
					// load the playlist unless it is stale
					playlist = loadPlaylist(fileName, maxAgeMillis);
					// Cancellation is checked first, so a playlist that did load is still dropped
					// if a cancel arrived meanwhile.
					if (cancelled || ((storage != null) && storage.isCancelled()) || ((expander != null) && expander.isCancelled())) { // cancelled
						setStatus(PlaylistStatus.CANCELLED_LOADING); // status
						broadcastError(fileName, null); // broadcast the error
					} else if (playlist != null) { // success
						if (playlist != null) { // extra safety
							// broadcast and return
							Intent loadedIntent = new Intent();
							loadedIntent.setAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_LOADED");
							loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// Stored before the broadcast so receivers calling getPlaylist()
							// already get the new playlist.
							Audio141160_PlaylistManager.currentPlaylist = playlist;
							loadedIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
							sendBroadcast(loadedIntent);
						}
					} else { // no playlist: stale, not found or failed to load
						// broadcast return
						Intent notLoadedIntent = new Intent();
						notLoadedIntent.setAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						notLoadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// Holds what loadPlaylist left: STALE, NOT_FOUND or ERROR_LOADING.
						notLoadedIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name()); // why it wasn't loaded
						notLoadedIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", fileName);
						sendBroadcast(notLoadedIntent);
					}
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING); // status
				// expand a playlist
				Playlist playlist = currentPlaylist;
				if (playlist != null) {
					String playlistID = playlist.getId();
					// extract the extras
					int filesResID = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResID = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResID = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int trackTypesResID = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);
					String fileName = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
					// A null file name passes this check. savePlaylist then rejects it and reports
					// ERROR_SAVING.
					boolean saveAfterExpanding = ! "".equals(fileName) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);
					// Stays null unless the expander builds a playlist, which leads to
					// ERROR_EXPANDING below.
					Playlist playlist2 = null;
					if (cancelled) { // cancelled
						setStatus(PlaylistStatus.CANCELLED_EXPANDING); // status
						broadcastError(null, playlist.getId()); // broadcast the error
						return;
					} else if (playlist != null) { // not cancelled
						Resources resources = getResources();
						if (null != resources) {
							// extract the resources
							expander = new PlaylistExpander(playlist.getId(), playlist.getTitle());
							if (expander != null) {
								String[] files = resources.getStringArray(filesResID);
								String[] titles = resources.getStringArray(titlesResID);
								String[] descriptions = resources.getStringArray(descriptionsResID);
								String[] trackTypes = resources.getStringArray(trackTypesResID);
								// expand the playlist into a new one and return
								playlist2 = 
										expander
											.addTracks(files, titles, descriptions, trackTypes)
											.build();
							}
						}
					}
					// return the expanded playlist
					if ((expander != null) && expander.isCancelled()) { // cancelled while expanding
						setStatus(PlaylistStatus.CANCELLED_EXPANDING); // status
						broadcastError(null, playlistID); // broadcast the error
					} else if (playlist2 != null) { // expanded
						setStatus(PlaylistStatus.EXPANDED); // success
						if (playlist2 != null) {
							// broadcast and return
							Intent expandedIntent = new Intent();
							expandedIntent.setAction("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							expandedIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The expanded playlist replaces the source one before receivers are
							// told.
							Audio141160_PlaylistManager.currentPlaylist = playlist2;
							expandedIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist2.getId());
							sendBroadcast(expandedIntent);
						}
						if (saveAfterExpanding) {
							// Runs after the EXPANDED broadcast, so listeners see EXPANDED, then
							// SAVING, then SAVED or an error.
							savePlaylist(playlist2, fileName);
						}
					} else { // never expanded
						setStatus(PlaylistStatus.ERROR_EXPANDING); // status
						broadcastError(null, playlistID); // broadcast the error
					}
				} else { // no current playlist
					setStatus(PlaylistStatus.ERROR_EXPANDING); // status
					broadcastError(null, null); // broadcast the error
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.SAVE".equals(action)) {
				setStatus(PlaylistStatus.SAVING); // status
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.CANCEL".equals(action)) {
				// cancelling is handled in onStartCommand()
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (null != intent) {
			String action = intent.getAction();
			// onStartCommand runs on the main thread before the intent is queued. This lets a
			// cancel reach a task the worker is still busy with.
			if ("com.mivorio.dev540689.app603002.Audio141160.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true; // local flag
				// Unlike onDestroy, this also marks a store that is saving as cancelled.
				if (storage != null) storage.state = TaskState.CANCELLED;
				if (expander != null) expander.cancel();
				stopSelf();
			}
		}
		// The CANCEL intent is still queued, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}
}
