/*
 * Loads, expands and saves one shared Playlist on an IntentService worker thread, driven by LOAD,
 * EXPAND, SAVE and CANCEL intent actions. onHandleIntent dispatches each action: LOAD reads a file
 * through a PlaylistStore with an age check, EXPAND copies the current playlist into a
 * PlaylistExpander and appends tracks from string-array resources, and SAVE writes the playlist
 * back through a new PlaylistStore. Each step records a PlaylistStatus in a field and in
 * SharedPreferences through setStatus, so static helpers can read it from other components, and
 * results and failures go out as broadcasts. The playlist lives in a static field, so EXPAND and
 * SAVE act on whatever the last LOAD, EXPAND or setPlaylist left there. CANCEL is handled in
 * onStartCommand on the main thread by setting flags that the worker checks after its steps.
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

public class Audio141171_PlaylistManager extends IntentService {

	/**
	 * Static, so it is shared across instances and readable through getPlaylist; only a successful
	 * LOAD, a successful EXPAND or setPlaylist replaces it.
	 */
	private static Playlist playlist;

	// status management, broadcast errors/status
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	/**
	 * Written in onStartCommand and read on the worker thread, and never reset in this instance,
	 * so after one CANCEL every later LOAD reports CANCELLED_LOADING and every later EXPAND stops
	 * early.
	 */
	private volatile boolean cancelled;

	// volatile: also touched from onStartCommand to cancel running work
	private volatile PlaylistStore store;
	private volatile PlaylistExpander expander;

	public Audio141171_PlaylistManager() {
		// The name passed to IntentService names its worker thread.
		super("Audio141171_PlaylistManager");
	}

	static Playlist getPlaylist() {
		return playlist;
	}

	/**
	 * Returns the stored playlist only when the load neither failed nor was cancelled and the data
	 * is young enough; otherwise returns null and leaves the reason in status. A maxAge of zero or
	 * less turns the age check off. now is taken before load, so time spent loading does not
	 * count. Example: maxAge 86400000 and a timestamp 3600000 ms before now give age 3600000,
	 * within range, so FRESH; a timestamp after now gives a negative age and STALE.
	 */
	private Playlist loadPlaylist(String filename, long maxAge) {
		Playlist result = null;

		// Kept in the field, not a local, so onStartCommand and onDestroy can mark this store
		// cancelled while load runs.
		store = new PlaylistStore();

		if (store != null) {
			try {
				long now = System.currentTimeMillis();
				store.load(this, filename);
				// A cancelled store sets no status here; onHandleIntent then replaces LOADING with
				// CANCELLED_LOADING.
				if (!store.isCancelled() && !store.hasFailed()) {
					long age = now - store.timestamp;
					if (maxAge <= 0 || (age >= 0 && age <= maxAge)) {
						result = store.getPlaylist(this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
				} else if (!store.isCancelled()) {
					setStatus(PlaylistStatus.ERROR_LOADING);
				}
			} catch (FileNotFoundException e) {
				// FileNotFoundException extends IOException, so this catch must come first to
				// report NOT_FOUND instead of ERROR_LOADING.
				setStatus(PlaylistStatus.NOT_FOUND);
			} catch (IOException ie) {
				ie.printStackTrace();
				setStatus(PlaylistStatus.ERROR_LOADING);
			}
		}
		return result;
	}

	// static so that other app components can read the persisted manager status without waiting for a broadcast
	static PlaylistStatus getStatus(ContextWrapper context) {
		// Returns UNKNOWN until setStatus has stored a value under STATUS.
		PlaylistStatus result = PlaylistStatus.UNKNOWN;

		// The preferences name must match the one in setStatus, or this reads a different file.
		SharedPreferences prefs = context.getSharedPreferences("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null && prefs.contains("STATUS")) {
			// The stored name must match a PlaylistStatus constant or valueOf throws.
			result = PlaylistStatus.valueOf(prefs.getString("STATUS", PlaylistStatus.UNKNOWN.name()));
		}

		return result;
	}

	/**
	 * Installs the playlist that a later EXPAND or SAVE will use.
	 */
	static void setPlaylist(Playlist playlist) {
		Audio141171_PlaylistManager.playlist = playlist;
	}

	/**
	 * On success sets SAVED, broadcasts PLAYLIST_SAVED with the filename and returns before the
	 * error path. A null playlist, a null or empty filename, or an IOException all fall through to
	 * ERROR_SAVING and an ERROR broadcast.
	 */
	private void savePlaylist(Playlist playlist, String filename) {
		if (playlist != null && filename != null && !"".equals(filename)) {

			// While status is SAVING, onDestroy does not mark the store cancelled, so a save in
			// progress is left to finish.
			setStatus(PlaylistStatus.SAVING);
			store = new PlaylistStore(playlist);

			if (store != null) {
				try {
					store.save(this, filename);

					setStatus(PlaylistStatus.SAVED);

					Intent broadcast = new Intent();
					broadcast.setAction("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.broadcast.PLAYLIST_SAVED");
					broadcast.addCategory(Intent.CATEGORY_DEFAULT);
					broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
					sendBroadcast(broadcast);
					return;

				} catch (IOException ie) {
					ie.printStackTrace();
				}
			}
		}

		setStatus(PlaylistStatus.ERROR_SAVING);
		broadcastError(filename, null);
	}

	/**
	 * The field feeds onDestroy and the broadcast extras; commit writes the preference
	 * synchronously, so static readers see the new status once this returns.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;

		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager", Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if (edit != null) {
				edit.putString("STATUS", status.name());
				edit.commit();
			}
		}
	}

	/**
	 * Sends the current status name, so callers set the status first; filename and playlist id
	 * extras are added only when non-null.
	 */
	private void broadcastError(String filename, String playlistId) {
		Intent broadcast = new Intent();
		broadcast.setAction("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.broadcast.ERROR");
		broadcast.addCategory(Intent.CATEGORY_DEFAULT);
		broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());

		if (filename != null) {
			broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
		}
		if (playlistId != null) {
			broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", playlistId);
		}
		sendBroadcast(broadcast);
	}

	static boolean isExpanding(ContextWrapper context) {
		return getStatus(context) == PlaylistStatus.EXPANDING;
	}

	/**
	 * These helpers read the persisted status, so they report the last value written even when no
	 * intent is being handled.
	 */
	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus s = getStatus(context);
		return s == PlaylistStatus.LOADING || s == PlaylistStatus.EXPANDING;
	}

	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus s = getStatus(context);
		return s == PlaylistStatus.SAVING || s == PlaylistStatus.EXPANDING;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// An in-progress save is left alone; otherwise a store that is still pending or running is
		// marked cancelled.
		if (status != PlaylistStatus.SAVING && store != null && (store.isPending() || store.isRunning())) {
			store.state = TaskState.CANCELLED;
		}
		if (expander != null && (expander.isPending() || expander.isRunning())) {
			expander.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the worker thread, one queued intent at a time; a null intent or an unknown action
	 * does nothing.
	 */
	@Override
	protected void onHandleIntent(Intent intent) {
		Playlist expanded;

		if (intent != null) {
			String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.action.LOAD".equals(action)) {

				// Persisted first so isLoadingOrExpanding reports true during the load.
				setStatus(PlaylistStatus.LOADING);

				String filename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
				// The default is 24 * 3600 * 1000 = 86400000 ms, 24 hours; the long literal keeps
				// the product in long arithmetic.
				long maxAge = intent.getLongExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", 24L * 3600 * 1000);

				if (filename == null || "".equals(filename)) {

					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);

				} else {
					expanded = loadPlaylist(filename, maxAge);

					// Cancellation is checked before the result, so a cancel that lands after a
					// successful load still reports CANCELLED_LOADING and the static playlist is
					// not replaced.
					if (cancelled || (store != null && store.isCancelled()) || (expander != null && expander.isCancelled())) {
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);

					} else if (expanded != null) {
						if (expanded != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.broadcast.PLAYLIST_LOADED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							// A stale, missing or failed load leaves the previous playlist in
							// place, since only this branch and expansion assign it.
							playlist = expanded;
							broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
							sendBroadcast(broadcast);
						}

					} else {
						// Carries the status loadPlaylist left, such as STALE, NOT_FOUND or
						// ERROR_LOADING.
						Intent broadcast = new Intent();
						broadcast.setAction("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
						broadcast.addCategory(Intent.CATEGORY_DEFAULT);
						broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS", status.name());
						broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", filename);
						sendBroadcast(broadcast);
					}
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.action.EXPAND".equals(action)) {
				setStatus(PlaylistStatus.EXPANDING);

				// A local copy of the reference, so a setPlaylist during expansion does not change
				// the source.
				Playlist original = playlist;

				if (original != null) {
					String originalId = original.getId();

					// Missing extras give id 0; each id must name a string-array resource, since
					// getStringArray throws Resources.NotFoundException for an unknown id.
					int filesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", 0);
					int titlesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", 0);
					int descriptionsResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", 0);
					int typesResId = intent.getIntExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", 0);

					String saveFilename = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME");
					// Saving needs SAVE_AFTER_EXPANDING true and a filename other than the empty
					// string; a missing filename passes this test and then ends in ERROR_SAVING
					// inside savePlaylist.
					boolean save = !"".equals(saveFilename) && intent.getBooleanExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", false);

					// A cancel received before expansion starts ends the intent here.
					if (cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, original.getId());
						expanded = null;

						return;
					} else if (original != null) {
						Resources resources = getResources();
						if (resources != null) {
							// Kept in the field so a CANCEL in onStartCommand can call cancel on
							// it while build runs.
							expander = new PlaylistExpander(original.getId(), original.getTitle());
							if (expander != null) {
								String[] files = resources.getStringArray(filesResId);
								String[] titles = resources.getStringArray(titlesResId);
								String[] descriptions = resources.getStringArray(descriptionsResId);
								String[] trackTypes = resources.getStringArray(typesResId);

								// Copies description, artist, tracks and image from the original,
								// then appends the four resource arrays together before building.
								expanded = expander
										.setDescription(original.getDescription())
										.setArtist(original.getArtist())
										.setTracks(original.getTracks())
										.setImage(original.getImage())
										.addTracks(files, titles, descriptions, trackTypes)
										.build();
							} else {
								expanded = null;
							}
						} else {
							expanded = null;
						}
					} else {
						expanded = null;
					}

					// A cancelled expander wins over any built result, so the static playlist
					// keeps the original.
					if (expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, originalId);

					} else if (expanded != null) {

						// If a save follows, status moves on from EXPANDED to SAVING and then
						// SAVED or ERROR_SAVING.
						setStatus(PlaylistStatus.EXPANDED);
						if (expanded != null) {
							Intent broadcast = new Intent();
							broadcast.setAction("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
							broadcast.addCategory(Intent.CATEGORY_DEFAULT);
							playlist = expanded;
							broadcast.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.PLAYLIST_ID", expanded.getId());
							sendBroadcast(broadcast);
						}

						if (save) {
							savePlaylist(expanded, saveFilename);
						}

					} else {
						setStatus(PlaylistStatus.ERROR_EXPANDING);
						broadcastError(null, originalId);
					}
				} else {
					// Nothing has been loaded or set, so the error carries neither filename nor
					// id.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}

			} else if ("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.action.SAVE".equals(action)) {
				// savePlaylist reads the static playlist, so a SAVE before any LOAD, EXPAND or
				// setPlaylist ends in ERROR_SAVING.
				setStatus(PlaylistStatus.SAVING);

				savePlaylist(playlist, intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME"));

			} else if ("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.action.CANCEL".equals(action)) {
				// cancellation is handled in onStartCommand
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			// onStartCommand runs on the main thread as each intent arrives, so CANCEL takes
			// effect while an earlier intent is still running in onHandleIntent.
			if ("com.mivorio.dev540689.app603002.Audio141171.PlaylistManager.action.CANCEL".equals(action)) {
				cancelled = true;
				if (store != null) {
					store.state = TaskState.CANCELLED;
				}
				if (expander != null) {
					expander.cancel();
				}
				// Stopping the service leads to onDestroy, which cancels any store or expander
				// still pending or running.
				stopSelf();
			}
		}
		// Every intent, CANCEL included, is still queued for onHandleIntent, which ignores CANCEL.
		return super.onStartCommand(intent, flags, startId);
	}
}
