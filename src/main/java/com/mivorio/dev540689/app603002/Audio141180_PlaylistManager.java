/*
 * Runs playlist load, save and expand requests one at a time on an IntentService worker thread and
 * announces each result as a broadcast. The working playlist is a static field shared by every
 * instance: LOAD and a successful EXPAND replace it, SAVE and EXPAND read it. Every status change
 * is persisted to a private SharedPreferences file, from which the static helpers answer questions
 * about progress for any ContextWrapper. A CANCEL arrives through onStartCommand on the main
 * thread and sets a flag plus cancels the live store or expander that the worker thread checks
 * after each step.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141180_PlaylistManager extends IntentService {
	/**
	 * Volatile because the main thread reads and cancels these in onStartCommand and onDestroy
	 * while the worker thread replaces them.
	 */
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	/**
	 * Only a CANCEL request sets this and nothing here clears it, so it stays true for the
	 * remaining requests of this instance.
	 */
	private volatile boolean cancelled;
	/**
	 * Last value passed to setStatus; broadcasts and onDestroy use it instead of rereading
	 * preferences.
	 */
	private volatile PlaylistStatus status;
	/**
	 * Static, so it survives the service instance and is reached through getPlaylist and
	 * setPlaylist.
	 */
	private static Playlist currentPlaylist;

	static Playlist getPlaylist() {
		return currentPlaylist;
	}

	public Audio141180_PlaylistManager() {
		super("Audio141180_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	/**
	 * Returns a playlist only when the store loaded without cancel or failure and the file's age
	 * is within maxAgeMillis; otherwise returns null with the cause in status. maxAgeMillis of
	 * zero or less skips the age check.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		storage = new PlaylistStore();
		if (storage != null) {
			try {
				// Taken before loading so read time does not add to the measured age.
				long now = System.currentTimeMillis();

				// Try to read local storage file
				storage.load(this, filename);

				// Only a failed load sets ERROR_LOADING; a cancelled load that did not fail keeps
				// LOADING and returns null, leaving the caller to report the cancellation.
				if (!storage.isCancelled() && !storage.hasFailed()) {
					// Work out the age of the cache
					long age = now - storage.timestamp;

					// If cache is expired or too old, abandon it
					// and return null
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						// Age below zero, a timestamp ahead of the clock, also counts as stale.
						// Example: with a limit of 3,600,000 ms, a file written 4,000,000 ms ago
						// is rejected.
						setStatus(PlaylistStatus.STALE);
					} else {
						// Get the playlist from the loaded local
						// storage file
						playlist = storage.getPlaylist(this);

						// Set status to service to show that everything
						// is ok
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (storage.hasFailed()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				// It wasn't found, so set status
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				// FileNotFoundException is an IOException subclass, so its catch must stay first
				// for NOT_FOUND to be reported.
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Gives UNKNOWN while nothing is stored yet; needs only a ContextWrapper, so callers outside
	 * the service can use it.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager", 0);
		if (sp != null && sp.contains("STATUS")) {
			// valueOf throws IllegalArgumentException for a stored name that is no PlaylistStatus
			// constant.
			result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	/**
	 * Persists with commit(), a synchronous write, so the status is on disk before the next step
	 * runs.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;

		SharedPreferences sp = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager", 0);
		if (sp != null) {
			SharedPreferences.Editor edit = sp.edit();
			if (edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}

	/**
	 * Uses the current status as the error reason, so each caller sets the failure status before
	 * calling; null filename or id extras are omitted.
	 */
	private void broadcastError(String filename, String playlistID) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
		if (filename != null) {
			broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistID != null) {
			broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistID);
		}
		sendBroadcast(broadcastIntent);
	}
	
	static boolean isExpanding(ContextWrapper contextWrapper) {
		return readStatus(contextWrapper) == PlaylistStatus.EXPANDING;
	}

	/**
	 * Reports the last persisted step, not whether a worker is actually running.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = readStatus(contextWrapper);
		return status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING;
	}

	/**
	 * Sets the playlist that the next SAVE or EXPAND request works on.
	 */
	static void setPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// A store in the middle of saving is not cancelled, so the write can complete; other
		// pending or running stores are.
		if (status != PlaylistStatus.SAVING) {
			if (storage != null && (storage.isPending() || storage.isRunning())) {
				storage.state = TaskState.CANCELLED;
			}
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (storage != null) {
					storage.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				stopSelf();
			}
		}
		// No branch in onHandleIntent matches CANCEL, so the queued intent has no further effect
		// there.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.action.LOAD".equals(action)) {
				// LOADING is stored first so isLoadingOrExpanding is true while the file is read.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
				// Default of one day, 86,400,000 ms; the int product fits before widening to long.
				long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", 1 * 24 * 60 * 60 * 1000);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Cancellation is checked here because a cancelled load leaves status at
					// LOADING.
					if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The result becomes the shared current playlist before the
								// PLAYLIST_LOADED broadcast goes out.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcastIntent);
							}
						}
						else {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// At this point status is STALE, NOT_FOUND or ERROR_LOADING, telling
							// receivers why nothing loaded.
							broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
				else {
					// Empty or missing filename: no load is attempted.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.action.SAVE".equals(action)) {
				// Stored before validation; savePlaylist turns it into ERROR_SAVING if playlist or
				// filename is missing.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.action.EXPAND".equals(action)) {
				// Expands the current playlist with tracks from four string-array resources named
				// by id extras.
				setStatus(PlaylistStatus.EXPANDING);
				Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist != null) {
					Playlist playlist = null;
					String playlistID = sourcePlaylist.getId();

					// Absent extras leave id 0, for which getStringArray throws
					// Resources.NotFoundException.
					int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0); 
					int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0); 
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0); 
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0); 
					String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
					// "".equals(null) is false, so a null filename still yields true when the flag
					// is set; savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = 
							!"".equals(filename) && 
							intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false); 

					// No early return here; control falls through to the result checks, where the
					// status just set selects the silent branch.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.getId());
					} else {
						if (sourcePlaylist != null) {
							Resources resources = getResources();
							if (resources != null) {
								expander = new PlaylistExpander(sourcePlaylist.getId(), sourcePlaylist.getTitle());
								if (expander != null) {
									String[] filesArray = resources.getStringArray(filesResId);
									String[] titlesArray = resources.getStringArray(titlesResId);
									String[] descriptionsArray = resources.getStringArray(descriptionsResId);
									String[] trackTypesArray = resources.getStringArray(trackTypesResId);
									// Copies the source's description, artist, image and tracks
									// into the expander, adds the four resource arrays and builds
									// the new playlist.
									playlist = expander
											.setDescription(sourcePlaylist.getDescription())
											.setArtist(sourcePlaylist.getArtist())
											.setImage(sourcePlaylist.getImage())
											.setTracks(sourcePlaylist.getTracks())
											.addTracks(filesArray, titlesArray, descriptionsArray, trackTypesArray)
											.build();
								}
							}
						}
					}

					// Without this branch the null playlist would reach the last else and send a
					// second ERROR broadcast with ERROR_EXPANDING.
					if (status == PlaylistStatus.CANCELLED_EXPANDING) {
						// Already reported as cancelled before expanding started.
					} else if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}

						// Saving happens after PLAYLIST_EXPANDED is sent, so PLAYLIST_SAVED or an
						// ERROR_SAVING error follows it.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				} else {
					// Nothing to expand; the error carries no filename or id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
		}
	}

	/**
	 * Saves through a fresh PlaylistStore, which also becomes the one a CANCEL would mark; success
	 * broadcasts PLAYLIST_SAVED, while bad arguments or an IOException set ERROR_SAVING and
	 * broadcast ERROR.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {
			setStatus(PlaylistStatus.SAVING);
			storage = new PlaylistStore(playlist);
			if (storage != null) {
				try {
					// Save playlist to the local storage file
					storage.save(this, filename);
					setStatus(PlaylistStatus.SAVED);

					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141180.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcastIntent);

				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				}
			}
		} else {
			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);
		}
	}
}
