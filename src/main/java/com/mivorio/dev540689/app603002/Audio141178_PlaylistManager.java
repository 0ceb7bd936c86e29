/*
 * Runs playlist load, save and expand requests one at a time on an IntentService worker thread,
 * and reports each outcome as a broadcast. The working playlist lives in a static field that LOAD
 * and a successful EXPAND replace and that SAVE and EXPAND read, so every instance and static
 * caller shares it. Each step's status is written to a private SharedPreferences file, which lets
 * the static is...Expanding helpers answer from any ContextWrapper. A CANCEL request is caught in
 * onStartCommand on the main thread, where it flags the service and cancels the current store or
 * expander while onHandleIntent may still be busy.
 */
package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

public class Audio141178_PlaylistManager extends IntentService {
	/**
	 * storage and expander are volatile because onStartCommand and onDestroy read and cancel them
	 * on the main thread while onHandleIntent replaces them on the worker thread.
	 */
	private volatile PlaylistStore storage;
	private volatile PlaylistExpander expander;
	/**
	 * Set only by a CANCEL request and never cleared in this class, so for the rest of this
	 * instance's life later LOAD and EXPAND requests report cancellation.
	 */
	private volatile boolean cancelled;
	/**
	 * In-memory copy of the last value given to setStatus; the broadcasts and onDestroy read this
	 * field, not the stored preference.
	 */
	private volatile PlaylistStatus status;
	/**
	 * Static, so it outlives a single service instance and is what getPlaylist and setPlaylist
	 * read and write.
	 */
	private static Playlist currentPlaylist;

	static Playlist getPlaylist() {
		return currentPlaylist;
	}

	public Audio141178_PlaylistManager() {
		super("Audio141178_PlaylistManager");
		status = PlaylistStatus.UNKNOWN;
	}

	/**
	 * Reads the cache file into a new PlaylistStore and returns its playlist only when the load
	 * finished and the file is young enough; every other outcome returns null and leaves the
	 * reason in status. A maxAgeMillis of zero or less turns the age check off.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		storage = new PlaylistStore();
		if (storage != null) {
			try {
				// Taken before the load, so the time spent reading does not count toward the
				// file's age.
				long now = System.currentTimeMillis();

				// Try to read local storage file
				storage.load(this, filename);

				// A cancelled load leaves the status at LOADING and returns null, so the
				// caller must check for cancellation itself; a failed load sets ERROR_LOADING.
				if (!storage.isCancelled() && !storage.hasFailed()) {
					// Work out the age of the cache
					long age = now - storage.timestamp;

					// If cache is expired or too old, abandon it
					// and return null
					if (maxAgeMillis > 0 && (age < 0 || age > maxAgeMillis)) {
						// A negative age means the stored timestamp is later than now, and that is
						// treated as stale too. With the one-day default, a file stamped
						// 90,000,000 ms ago gives an age above 86,400,000 and is dropped.
						setStatus(PlaylistStatus.STALE);
					} else {
						// Get the playlist from the loaded local
						// storage file
						playlist = storage.getPlaylist(this);

						// Set status to service to show that everything
						// is ok
						setStatus(PlaylistStatus.FRESH);
					}
				} else if (!storage.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException fnfe) {
				// It wasn't found, so set status
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ex) {
				// Reached for any other read error; the FileNotFoundException catch has to stay
				// above this one because it is a subclass and would otherwise land here.
				ex.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}

	/**
	 * Returns UNKNOWN until some status has been stored. Mode 0 is MODE_PRIVATE, and any
	 * ContextWrapper, such as an Activity, can call this without a running service.
	 */
	static PlaylistStatus readStatus(ContextWrapper contextWrapper) {
		PlaylistStatus result = PlaylistStatus.UNKNOWN;
		SharedPreferences sp = contextWrapper.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager", 0);
		if (sp != null && sp.contains("STATUS")) {
			// valueOf throws if the stored name is not a constant of the enum, so names written
			// here must stay in step with PlaylistStatus.
			result = PlaylistStatus.valueOf(sp.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}
		return result;
	}

	/**
	 * commit() writes synchronously on the calling thread, so a readStatus that runs after this
	 * returns sees the new value.
	 */
	private void setStatus(PlaylistStatus newStatus) {
		status = newStatus;

		SharedPreferences sp = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager", 0);
		if (sp != null) {
			SharedPreferences.Editor edit = sp.edit();
			if (edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}

	/**
	 * Sends the shared ERROR action with the current status name, so callers set the status first
	 * and receivers tell failures apart by that extra. A null filename or id is left out of the
	 * intent.
	 */
	private void broadcastError(String filename, String playlistID) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.broadcast.ERROR");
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
	 * Reads the persisted status, so it reflects the last step any instance recorded rather than
	 * whether a worker is running now.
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
	 * Lets callers put in place the playlist that a later SAVE or EXPAND will read.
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
		// While a save is in progress its store is left alone so the write can finish; any other
		// pending or running store is marked cancelled.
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
			if ("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.action.CANCEL".equals(action)) {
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
		// onHandleIntent has no branch for CANCEL, so if that intent reaches the worker it is
		// ignored.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.action.LOAD".equals(action)) {
				// Stored before the file is read so isLoadingOrExpanding reports busy during the
				// load.
				setStatus(PlaylistStatus.LOADING);
				String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
				// Default max age is one day: 1 × 24 × 60 × 60 × 1000 = 86,400,000 ms, which fits
				// in an int before it is widened to long.
				long maxAgeMillisecs = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", 1 * 24 * 60 * 60 * 1000);
				if (filename != null && !"".equals(filename)) {
					Playlist playlist = loadPlaylist(filename, maxAgeMillisecs);
					// Checked after loadPlaylist returns, since a cancelled load leaves status at
					// LOADING and does not report itself.
					if (cancelled || (storage != null && storage.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
					} else {
						if (playlist != null) {
							if (playlist != null) {
								Intent broadcastIntent = new Intent();
								broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.broadcast.PLAYLIST_LOADED");
								broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
								// The loaded playlist is stored as the current one before the
								// broadcast is sent.
								currentPlaylist = playlist;
								broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
								sendBroadcast(broadcastIntent);
							}
						}
						else {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// The status here is STALE, NOT_FOUND or ERROR_LOADING,
							// depending on how loadPlaylist ended.
							broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
							broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcastIntent);
						}
					}
				}
				else {
					// A null or empty filename skips loadPlaylist entirely.
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.action.SAVE".equals(action)) {
				// SAVING is stored before the arguments are checked; a null current playlist or
				// missing filename then moves it straight to ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);
				savePlaylist(currentPlaylist, intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));
			} else if ("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.action.EXPAND".equals(action)) {
				// Builds a new playlist from the current one plus tracks listed in four
				// string-array resources whose ids arrive as extras.
				setStatus(PlaylistStatus.EXPANDING);
				Playlist sourcePlaylist = currentPlaylist;
				if (sourcePlaylist != null) {
					Playlist playlist = null;
					String playlistID = sourcePlaylist.getId();

					// A missing id extra stays 0, which is not a valid resource id, so
					// getStringArray below throws Resources.NotFoundException.
					int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0); 
					int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0); 
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0); 
					int trackTypesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0); 
					String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
					// The equals test is false for a null filename, so a null filename with the
					// flag set still reaches savePlaylist, which then reports ERROR_SAVING.
					boolean saveAfterExpanding = 
							!"".equals(filename) && 
							intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false); 

					// A CANCEL that arrived before this point ends the request here; the return
					// skips the result checks below, which would otherwise also report the null
					// playlist as ERROR_EXPANDING.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, sourcePlaylist.getId());
						return;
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
									// The expander starts from the source id and title, copies
									// description, artist, image and existing tracks, then takes
									// the four resource arrays through addTracks before build
									// produces the result.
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

					// A cancelled expander wins over a built playlist, so a result finished during
					// a CANCEL is discarded and the current playlist stays unchanged.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistID);
					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							currentPlaylist = playlist;
							broadcastIntent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlist.getId());
							sendBroadcast(broadcastIntent);
						}

						// Saving runs after the EXPANDED broadcast, so receivers get
						// PLAYLIST_EXPANDED first and then PLAYLIST_SAVED or an ERROR carrying
						// ERROR_SAVING.
						if (saveAfterExpanding) {
							savePlaylist(playlist, filename);
						}
					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, playlistID);
					}
				} else {
					// No current playlist to expand, so the error carries neither filename nor id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			}
		}
	}

	/**
	 * Writes the playlist to the named file through a new PlaylistStore and broadcasts
	 * PLAYLIST_SAVED; a null playlist, a null or empty filename, or an IOException ends in
	 * ERROR_SAVING plus the ERROR broadcast. Replacing storage means a CANCEL now targets this
	 * save's store.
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
					broadcastIntent.setAction("com.mivorio.dev540689.app603002.Audio141178.PlaylistManager.broadcast.PLAYLIST_SAVED");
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
