/*
 * Loads, expands and saves one shared playlist on a background worker, and reports each outcome by
 * broadcast. onHandleIntent takes LOAD, EXPAND and SAVE intents one at a time. LOAD reads a store
 * through loadPlaylist and publishes the result in the static currentPlaylist. EXPAND builds a new
 * playlist from currentPlaylist plus string-array resources, and SAVE writes currentPlaylist
 * through savePlaylist. Every state change goes through setStatus, which keeps the status in a
 * field and in private preferences, so the static status helpers can query it from any context.
 * CANCEL is acted on in onStartCommand, which raises a flag and cancels the current store or
 * expander.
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
 * IntentService runs onHandleIntent on one worker thread, one queued intent at a time, while
 * onStartCommand and onDestroy run on the main thread; the volatile fields below are how the two
 * threads see each other's writes.
 */
public class Audio140948_PlaylistManager extends IntentService {

	public static final String ACTION_LOAD = 
			"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.LOAD";

	public static final String ACTION_SAVE = 
			"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.SAVE";

	public static final String ACTION_EXPAND = 
			"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.EXPAND";

	public static final String ACTION_CANCEL = 
			"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.action.CANCEL";

	public static final String EXTRA_FILENAME =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";

	public static final String EXTRA_MAX_AGE_MILLISECS =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";

	public static final String EXTRA_FILES_RES_ID =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";

	public static final String EXTRA_TITLES_RES_ID =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";

	public static final String EXTRA_DESCRIPTIONS_RES_ID =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";

	public static final String EXTRA_TRACK_TYPES_RES_ID =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";

	public static final String EXTRA_SAVE_AFTER_EXPANDING =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";

	/**
	 * Carries a PlaylistStatus name(), so receivers can turn it back into the enum with
	 * PlaylistStatus.valueOf.
	 */
	public static final String EXTRA_STATUS =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS";

	public static final String EXTRA_PLAYLIST_ID =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID";


	/**
	 * Private preferences file holding only the last status under the STATUS key; setStatus writes
	 * it and getStoredStatus reads it.
	 */
	private static final String PLAYLIST_MANAGER_PREFS_NAME =
			"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager";

	private static final int PLAYLIST_MANAGER_PREFS_MODE =
			Context.MODE_PRIVATE;

	private static final String PLAYLIST_MANAGER_PREFS_KEY_STATUS = 
			"STATUS";

	/**
	 * In-memory copy of the last status; broadcastError and the NOT_LOADED broadcast read this
	 * field, so setStatus must run before either of them.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	/**
	 * Replaced by a new store on each load or save, so onStartCommand and onDestroy always reach
	 * the task that is current.
	 */
	private volatile PlaylistStore playlistStore;
	private volatile PlaylistExpander playlistExpander;
	/**
	 * Set on the main thread by a CANCEL intent; once true, every later LOAD and EXPAND handled by
	 * this service instance reports cancellation.
	 */
	private volatile boolean cancelRequested;
	/**
	 * Static, so the playlist outlives the service instance and is shared with other classes
	 * through the accessors; EXPAND and SAVE read it, and a successful LOAD or EXPAND replaces it.
	 */
	private static Playlist currentPlaylist;


	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}


	/**
	 * Returns null when the header read is cancelled or fails, when the store is stale, when the
	 * file is missing or on an IO error; only a fresh store yields a playlist. The status is set
	 * on every path except cancel.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist playlist = null;

		// The store is assigned to the field before load() runs, so a CANCEL arriving during the
		// read can reach this instance.
		playlistStore = new PlaylistStore();
		if (playlistStore != null) {
			try {
				// The time is taken before the read, so the time spent loading is not counted in
				// the age.
				long now = System.currentTimeMillis();

				// Load header info from store
				playlistStore.load(this, filename);

				// Stop if cancelled or failed
				if (playlistStore.isCancelled() || playlistStore.hasFailed()) {
					// A cancelled read sets no status here; onHandleIntent sees isCancelled
					// afterwards and records CANCELLED_LOADING instead.
					if (!playlistStore.isCancelled()) {
						setStatus(PlaylistStatus.ERROR_LOADING);
					}
					return playlist;
				}

				// Found the store; determine if it is stale
				long storeAge = now - playlistStore.timestamp;
				// With the default of 86,400,000 ms, a store stamped 25 hours ago has an age of
				// 90,000,000 and is stale. A timestamp in the future gives a negative age and is
				// also stale. A maxAgeMillis of 0 or less skips the check entirely.
				if (maxAgeMillis > 0 && 
						(storeAge < 0 || storeAge > maxAgeMillis)) {
					// Playlist is out of date
					setStatus(PlaylistStatus.STALE);
					return playlist;
				}

				// Fresh store found; load it
				playlist = playlistStore.getPlaylist(this);
				setStatus(PlaylistStatus.FRESH);

			} catch (FileNotFoundException e) {
				// FileNotFoundException is caught before its parent IOException, so a missing file
				// is reported as NOT_FOUND rather than ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException e) {
				e.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}

		return playlist;
	}


	/**
	 * Reads the persisted status, so it works from any component even while no service instance
	 * exists; it returns UNKNOWN when nothing has been stored yet.
	 */
	static PlaylistStatus getStoredStatus(ContextWrapper contextWrapper) {
		PlaylistStatus status = PlaylistStatus.UNKNOWN;

		SharedPreferences prefs = contextWrapper.getSharedPreferences(
				PLAYLIST_MANAGER_PREFS_NAME, PLAYLIST_MANAGER_PREFS_MODE);
		// valueOf needs the stored text to match a constant name, which holds for the name()
		// values that setStatus writes.
		if (prefs != null) 
			if (prefs.contains(PLAYLIST_MANAGER_PREFS_KEY_STATUS))
				status = PlaylistStatus.valueOf(prefs.getString(
						PLAYLIST_MANAGER_PREFS_KEY_STATUS, 
						PlaylistStatus.UNKNOWN.name()));

		return status;
	}


	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}
	

	private void savePlaylist(Playlist playlist, String filename) {
		// A null playlist, null filename or empty filename skips the store and goes straight to
		// ERROR_SAVING below.
		if (playlist != null && filename != null && !"".equals(filename)) {
			// Needed when called after EXPAND, where the status is EXPANDED; onDestroy looks for
			// SAVING to decide whether to leave the store running.
			setStatus(PlaylistStatus.SAVING);

			playlistStore = new PlaylistStore(playlist);
			if (playlistStore != null) {
				try {
					playlistStore.save(this, filename);
					setStatus(PlaylistStatus.SAVED);
					
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(
							"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
					// Returning here skips the shared error path below, which is reached on
					// invalid input or an IOException from save.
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
	 * Each status is written with commit(), which writes synchronously, so getStoredStatus called
	 * right afterwards sees the new value.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status  = status;

		SharedPreferences prefs = getSharedPreferences(
				PLAYLIST_MANAGER_PREFS_NAME, 
				PLAYLIST_MANAGER_PREFS_MODE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString(PLAYLIST_MANAGER_PREFS_KEY_STATUS, 
						status.name());
				editor.commit();
			}
		}
	}


	/**
	 * The error broadcast carries the status field, plus the filename and playlist id only when
	 * they are non-null; receivers tell the failed operation apart by its status.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(
				"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.ERROR");
		broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
		broadcastIntent.putExtra(EXTRA_STATUS, status.name());
		if (filename != null) broadcastIntent.putExtra(EXTRA_FILENAME, filename);
		if (playlistId != null) broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);
		sendBroadcast(broadcastIntent);
	}


	static boolean isExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);

		return (status == PlaylistStatus.EXPANDING);
	}


	/**
	 * Reports true only while the stored status is LOADING or EXPANDING; finished, failed and
	 * cancelled states all give false.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);

		return (status == PlaylistStatus.LOADING || 
				status == PlaylistStatus.EXPANDING);
	}


	static boolean isSavingOrExpanding(ContextWrapper contextWrapper) {
		PlaylistStatus status = getStoredStatus(contextWrapper);

		return (status == PlaylistStatus.SAVING || 
				status == PlaylistStatus.EXPANDING);
	}


	/**
	 * The name passed to super names the worker thread.
	 */
	public Audio140948_PlaylistManager() {
		super("Audio140948_PlaylistManager");
	}


	@Override
	public void onCreate() {
		super.onCreate();
	}


	/**
	 * A save in progress is not cancelled on destroy; a pending or running load is, and so is any
	 * pending or running expander.
	 */
	@Override
	public void onDestroy() {
		// Cancel current task
		if (status != PlaylistStatus.SAVING) {
			if (playlistStore != null) {
				if (playlistStore.isPending() || playlistStore.isRunning()) {
					playlistStore.state = TaskState.CANCELLED;
				}
			}
		}
		if (playlistExpander != null) {
			if (playlistExpander.isPending() || playlistExpander.isRunning()) {
				playlistExpander.cancel();
			}
		}

		super.onDestroy();
	}


	@Override
	protected void onHandleIntent(Intent intent) {
		if (intent != null) {
			final String action = intent.getAction();

			if (ACTION_LOAD.equals(action)) {
				// LOADING is stored before validation, so even a rejected request passes through
				// LOADING on its way to ERROR_LOADING.
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra(EXTRA_FILENAME);
				// Without the extra, the maximum age defaults to 86,400,000 ms, one day.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, 
						86400000);

				// Validate parameters
				if (filename == null || "".equals(filename)) {
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);
					return;
				}

				Playlist playlist = loadPlaylist(filename, maxAgeMillis);

				// Cancellation takes priority over a result, so a playlist that finished loading
				// is dropped if cancellation was flagged meanwhile.
				if (cancelRequested 
						|| 
						(playlistStore != null && playlistStore.isCancelled()) 
						|| 
						(playlistExpander != null && playlistExpander.isCancelled())) {
					// This overwrites whatever loadPlaylist set, for example FRESH.
					setStatus(PlaylistStatus.CANCELLED_LOADING);
					broadcastError(filename, null);
					
				} else if (playlist != null) {
					if (playlist != null) {
						Intent broadcastIntent = new Intent();
						broadcastIntent.setAction(
								"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_LOADED");
						broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
						// The shared playlist is replaced before the broadcast goes out, so
						// receivers can read it through getCurrentPlaylist.
						currentPlaylist = playlist;
						broadcastIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(broadcastIntent);
					}

				} else {
					Intent broadcastIntent = new Intent();
					broadcastIntent.setAction(
							"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
					broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
					// The status here is the one loadPlaylist last set, such as STALE, NOT_FOUND
					// or ERROR_LOADING, and tells receivers why nothing was loaded.
					broadcastIntent.putExtra(EXTRA_STATUS, status.name());
					broadcastIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(broadcastIntent);
				}
			} else if (ACTION_EXPAND.equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);
				Playlist playlist = null;

				// Expansion starts from the static playlist; without an earlier LOAD or
				// setCurrentPlaylist there is nothing to expand, and ERROR_EXPANDING is reported
				// with no id.
				Playlist oldPlaylist = currentPlaylist;
				
				if (oldPlaylist != null) {
					String playlistId = oldPlaylist.getId();
					// Each resource id defaults to 0 when its extra is absent.
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = intent.getStringExtra(EXTRA_FILENAME);
					// An empty filename turns off the follow-up save; a null filename does not,
					// and savePlaylist then reports ERROR_SAVING.
					boolean saveAfterExpanding = ("".equals(filename))? 
							false : intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					// A cancel flagged before expansion starts returns at once, without creating
					// an expander or reading resources.
					if (cancelRequested) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, oldPlaylist.getId());
						return;
						
					} else if (oldPlaylist != null) {
						Resources resources = getResources();
						if (resources != null) {
							playlistExpander = new PlaylistExpander(
									oldPlaylist.getId(), oldPlaylist.getTitle());
							if (playlistExpander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(trackTypesResId);

								// The new playlist keeps the old id and title, copies the tracks,
								// album, artist and image, then appends tracks built from the four
								// resource arrays.
								playlist = playlistExpander.setTracks(oldPlaylist.getTracks())
										.setAlbum(oldPlaylist.getAlbum())
										.setArtist(oldPlaylist.getArtist())
										.setImage(oldPlaylist.getImage())
										.addTracks(files, titles, descriptions, trackTypes).build();
							}
						}
					}

					// The expander's cancel state is checked before the result, so a built
					// playlist is discarded if the expander was cancelled.
					if (playlistExpander != null && playlistExpander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, playlistId);

					} else if (playlist != null) {
						setStatus(PlaylistStatus.EXPANDED);

						if (playlist != null) {
							Intent broadcastIntent = new Intent();
							broadcastIntent.setAction(
									"com.mivorio.dev540689.app603002.Audio140948.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcastIntent.addCategory(Intent.CATEGORY_DEFAULT);
							// As with LOAD, the shared playlist is replaced before broadcasting.
							currentPlaylist = playlist;
							broadcastIntent.putExtra(EXTRA_PLAYLIST_ID, playlist.getId());
							sendBroadcast(broadcastIntent);
						}

						// The save runs after the EXPANDED broadcast, so receivers learn of the
						// expansion even if the save then fails with ERROR_SAVING.
						if (saveAfterExpanding ) {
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

			} else if (ACTION_SAVE.equals(action)) {
				// SAVING is stored before validation, so invalid input still moves from SAVING to
				// ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				Playlist playlist = currentPlaylist;
				String filename = intent.getStringExtra(EXTRA_FILENAME);

				savePlaylist(playlist, filename);

			} else if (ACTION_CANCEL.equals(action)) {
				// Cancellation is handled in onStartCommand
			}
		}
	}


	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_CANCEL.equals(action)) {
				// onStartCommand runs on the main thread before the intent is queued, so the flag
				// and task cancellation take effect while the worker is still busy with earlier
				// work.
				cancelRequested = true;

				if (playlistStore != null) {
					playlistStore.state = TaskState.CANCELLED;
				}
				if (playlistExpander != null) {
					playlistExpander.cancel();
				}

				// Stopping the service brings onDestroy, which again cancels any pending or
				// running expander.
				stopSelf();
			}
		}

		// Passing the intent to super queues it for onHandleIntent, including CANCEL, which does
		// nothing there.
		return super.onStartCommand(intent, flags, startId);
	}
}
