package com.mivorio.dev540689.app603002;

import android.app.IntentService;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * IntentService that loads, expands and saves one playlist on a worker thread, one intent at a
 * time. Each outcome is reported as a broadcast, and the last status is persisted in shared
 * preferences so other components can poll it.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public class Audio141181_PlaylistManager extends IntentService {

	/* package */ static final String ACTION =
			"com.mivorio.dev540689.app603002.Audio141181.PlaylistManager";

	// Key of the persisted status inside the preferences file named by ACTION. readStatus and
	// setStatus must both use this key.
	private static final String PREFS_STATUS = "STATUS";

	/* package */ static final String STATUS_BROADCAST_ACTION = ACTION + ".broadcast";

	/* package */ static final String STATUS_PLAYLIST_LOADED = STATUS_BROADCAST_ACTION +
			".PLAYLIST_LOADED";

	/* package */ static final String STATUS_PLAYLIST_NOT_LOADED = STATUS_BROADCAST_ACTION +
			".PLAYLIST_NOT_LOADED";

	/* package */ static final String STATUS_PLAYLIST_EXPANDED = STATUS_BROADCAST_ACTION +
			".PLAYLIST_EXPANDED";

	/* package */ static final String STATUS_PLAYLIST_SAVED = STATUS_BROADCAST_ACTION +
			".PLAYLIST_SAVED";

	/* package */ static final String STATUS_ERROR = STATUS_BROADCAST_ACTION + ".ERROR";

	/* package */ static final String EXTRA_PREFIX =
			"com.mivorio.dev540689.app603002.PlaylistManager.extra";
	/* package */ static final String EXTRA_PLAYLIST_ID = EXTRA_PREFIX + ".PLAYLIST_ID";
	/* package */ static final String EXTRA_STATUS = EXTRA_PREFIX + ".STATUS";
	/* package */ static final String EXTRA_FILENAME = EXTRA_PREFIX + ".FILENAME";
	/* package */ static final String EXTRA_FILES_RES_ID = EXTRA_PREFIX + ".FILES_RES_ID";
	/* package */ static final String EXTRA_TITLES_RES_ID = EXTRA_PREFIX + ".TITLES_RES_ID";
	/* package */ static final String EXTRA_DESCRIPTIONS_RES_ID =
			EXTRA_PREFIX + ".DESCRIPTIONS_RES_ID";
	/* package */ static final String EXTRA_TRACK_TYPES_RES_ID =
			EXTRA_PREFIX + ".TRACK_TYPES_RES_ID";
	/* package */ static final String EXTRA_MAX_AGE_MILLISECS = EXTRA_PREFIX + ".MAX_AGE_MILLISECS";
	/* package */ static final String EXTRA_SAVE_AFTER_EXPANDING =
			EXTRA_PREFIX + ".SAVE_AFTER_EXPANDING";

	// Default staleness limit for LOAD when no max-age extra is given: 24 h = 24 * 60 * 60 * 1000
	// = 86400000 ms.
	private static final long DEFAULT_MAX_AGE_MILLISECS = 86400000; // 24 hours

	/* Actions */
	/* package */ static final String ACTION_LOAD = ACTION + ".action.LOAD";
	/* package */ static final String ACTION_EXPAND = ACTION + ".action.EXPAND";
	/* package */ static final String ACTION_SAVE = ACTION + ".action.SAVE";
	/* package */ static final String ACTION_CANCEL = ACTION + ".action.CANCEL";

	/* Fields */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;

	// Volatile because onStartCommand and onDestroy run on the main thread and flip the store and
	// expander state while onHandleIntent runs on the worker thread.
	private volatile PlaylistStore store;

	private volatile PlaylistExpander expander;

	// Set only by a CANCEL intent in onStartCommand and never reset. Any later LOAD or EXPAND
	// handled by this same instance will report itself as cancelled.
	private volatile boolean cancelled;

	// Current playlist.
	private static Playlist currentPlaylist;

	public Audio141181_PlaylistManager() {
		super("Audio141181_PlaylistManager");
	}

	/* package */ static Playlist getCurrentPlaylist() { return currentPlaylist; }

	/* package */ static PlaylistStatus readStatus( ContextWrapper context ) {
		// If no status as recorded, return unknown.
		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		// The preferences file is named by ACTION, so each manager class keeps a separate status.
		SharedPreferences statusFile = context.getSharedPreferences( ACTION, MODE_PRIVATE );
		if ( statusFile != null && statusFile.contains( PREFS_STATUS ) ) {
			// valueOf throws IllegalArgumentException if the stored name is not a PlaylistStatus
			// constant. Renaming an enum constant breaks reading a status that was persisted
			// before the rename.
			status = PlaylistStatus.valueOf( statusFile.getString( PREFS_STATUS,
					PlaylistStatus.UNKNOWN.name() ) );
		}
		return status;
	}

	/* package */ static void setCurrentPlaylist( Playlist playlist ) {
		currentPlaylist = playlist;
	}

	/** Return whether a playlist is being expanded.
	  * @return {@code true} if a playlist is being expanded, otherwise {@code false}.
	  */
	/* package */ static boolean isExpanding( ContextWrapper context ) {
		return readStatus( context ) == PlaylistStatus.EXPANDING;
	}

	/** Return whether a playlist is loading or being expanded.
	  * @return {@code true} if a playlist is loading or being expanded, otherwise {@code false}.
	  */
	/* package */ static boolean isLoadingOrExpanding( ContextWrapper context ) {
		PlaylistStatus playlistStatus = readStatus( context );
		return playlistStatus == PlaylistStatus.LOADING ||
				playlistStatus == PlaylistStatus.EXPANDING;
	}

	/** Return whether a playlist is saving or being expanded.
	  * @return {@code true} if a playlist is saving or being expanded, otherwise {@code false}.
	  */
	/* package */ static boolean isSavingOrExpanding( ContextWrapper context ) {
		PlaylistStatus playlistStatus = readStatus( context );
		return playlistStatus == PlaylistStatus.SAVING ||
				playlistStatus == PlaylistStatus.EXPANDING;
	}

	// Overridden with no added behaviour; super.onCreate must stay so IntentService can start its
	// worker thread.
	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// If we're being destroyed while still processing, cancel the process; a save is left to finish.
		if ( status != PlaylistStatus.SAVING && store != null &&
				( store.isPending() || store.isRunning() ) ) {
			// A SAVING status skips this store cancel so that an interrupted write is not
			// abandoned midway. The expander below is still cancelled in every state.
			store.state = TaskState.CANCELLED;
		}
		if ( expander != null && ( expander.isPending() || expander.isRunning() ) ) {
			expander.cancel();
		}

		super.onDestroy();
	}

	/**
	 * @param workIntent Intent passed to start service.
	 */
	@Override
	protected void onHandleIntent( Intent workIntent ) {
		// The system can redeliver a null intent, so a null intent is simply ignored.
		if ( workIntent != null ) {
			final String action = workIntent.getAction();

			if ( ACTION_LOAD.equals( action ) ) {
				setStatus( PlaylistStatus.LOADING );

				String filename = workIntent.getStringExtra( EXTRA_FILENAME );
				long maxAgeMillisecs = workIntent.getLongExtra( EXTRA_MAX_AGE_MILLISECS,
						DEFAULT_MAX_AGE_MILLISECS );

				// An empty or missing filename fails at once with ERROR_LOADING, and no store is
				// created.
				if ( filename == null || "".equals( filename ) ) {
					setStatus( PlaylistStatus.ERROR_LOADING );
					broadcastError( filename, null );
				}
				else {
					Playlist playlist = loadPlaylist( filename, maxAgeMillisecs );

					// If cancelled, stop now.
					if ( cancelled || ( store != null && store.isCancelled() ) || ( expander != null &&
							expander.isCancelled() ) ) {
						setStatus( PlaylistStatus.CANCELLED_LOADING );
						broadcastError( filename, null );
					}

					// If no playlist loaded, return not loaded message.
					else if ( playlist == null ) {
						Intent notLoadedIntent =
								new Intent().setAction( STATUS_PLAYLIST_NOT_LOADED ).
										addCategory( Intent.CATEGORY_DEFAULT );
						// The extra carries the status set by loadPlaylist: STALE, NOT_FOUND,
						// ERROR_LOADING (also when the store failed), or the earlier LOADING if
						// the store was cancelled.
						notLoadedIntent.putExtra( EXTRA_STATUS, status.name() );
						notLoadedIntent.putExtra( EXTRA_FILENAME, filename );
						sendBroadcast( notLoadedIntent );
					}

					// If playlist loaded, return success.
					else {
						Intent loadedIntent =
								new Intent().setAction(STATUS_PLAYLIST_LOADED).
										addCategory(Intent.CATEGORY_DEFAULT);
						// The static field is shared by every instance of this class, so a later
						// EXPAND or SAVE uses this loaded playlist.
						currentPlaylist = playlist;
						loadedIntent.putExtra(EXTRA_FILENAME, filename);
						sendBroadcast(loadedIntent);
					}
				}

			}

			else if ( ACTION_EXPAND.equals( action ) ) {
				setStatus( PlaylistStatus.EXPANDING );

				// EXPAND works on whatever the last LOAD or setCurrentPlaylist left in the static
				// field.
				Playlist playlistToExpand = currentPlaylist;

				if ( playlistToExpand == null ) {
					setStatus( PlaylistStatus.ERROR_EXPANDING );
					broadcastError( null, null );
				}
				else {
					// Get the playlist identifier.
					String playlistId = playlistToExpand.getId();

					// Get resources IDs.
					int filesResId = workIntent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = workIntent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = workIntent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = workIntent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					String filename = workIntent.getStringExtra(EXTRA_FILENAME);
					// A null filename passes this test, but savePlaylist later rejects it with
					// ERROR_SAVING.
					boolean saveAfterExpanding = !"".equals(filename) &&
							workIntent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);

					Playlist expandedPlaylist = null;

					// If cancelled, stop now.
					if ( cancelled ) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, playlistToExpand.getId() );
						return;
					}
					else if (playlistToExpand != null) {
						Resources playlistResources = getResources();
						if (playlistResources != null) {
							expander = new PlaylistExpander( playlistToExpand.getId(),
									playlistToExpand.getTitle() );
							if (expander != null) {
								// Get arrays from resources.
								String[] audioFiles = playlistResources.getStringArray( filesResId );
								String[] audioTitles = playlistResources.getStringArray( titlesResId );
								String[] audioDescriptions =
										playlistResources.getStringArray( descriptionsResId );
								String[] audioTrackTypes =
										playlistResources.getStringArray( trackTypesResId );

								// Expand the playlist.
								expandedPlaylist = expander.setDescription( playlistToExpand.getDescription() ).
										setImage( playlistToExpand.getImage() ).
										addTracks( audioFiles, audioTitles, audioDescriptions,
												audioTrackTypes ).build();
							}
						}
					}

					// If the expansion was cancelled, report it.
					if (expander != null && expander.isCancelled()) {
						setStatus( PlaylistStatus.CANCELLED_EXPANDING );
						broadcastError( null, playlistId );
					}

					// If playlist expanded, return success.
					else if (expandedPlaylist != null) {
						setStatus( PlaylistStatus.EXPANDED );

						// Report the expanded playlist.
						Intent expandedIntent =
								new Intent().setAction(STATUS_PLAYLIST_EXPANDED).
										addCategory(Intent.CATEGORY_DEFAULT);
						if (expandedPlaylist != null) {
							// The expanded playlist replaces the source in the static field, so a
							// following SAVE writes the expanded version.
							currentPlaylist = expandedPlaylist;
							expandedIntent.putExtra(EXTRA_PLAYLIST_ID, expandedPlaylist.getId());
							sendBroadcast(expandedIntent);
						}

						// If save after expanding specified, do it.
						if (saveAfterExpanding) {
							savePlaylist(expandedPlaylist, filename);
						}
					}

					// If we got to here, playlist expansion failed.
					else {
						setStatus( PlaylistStatus.ERROR_EXPANDING );
						broadcastError( null, playlistId );
					}
				}

			}

			else if ( ACTION_SAVE.equals( action ) ) {
				// savePlaylist sets SAVING again, or ERROR_SAVING if its arguments are rejected.
				setStatus( PlaylistStatus.SAVING );
				savePlaylist(currentPlaylist, workIntent.getStringExtra(EXTRA_FILENAME));
			}

			else if ( ACTION_CANCEL.equals( action ) ) {
				// The cancel parts are handled by onStartCommand and onDestroy.
			}
		}
	}

	/** Load a playlist from persistent storage into active memory.
	  * @param filename File from which to load the playlist.
	  * @param maxAgeMillisecs Maximum age of playlist in milliseconds; if exceeded, it will not
	  *                        be loaded.
	  * @return Newly loaded playlist, or {@code null} if the playlist could not loaded.
	  */
	private Playlist loadPlaylist( String filename, long maxAgeMillisecs ) {
		// Use to check age of playlists being loaded.
		long now = System.currentTimeMillis();

		// Create playlist store instance.
		store = new PlaylistStore();

		Playlist playlistLoaded = null;

		// If we have a store, try to load a playlist.
		if ( store != null ) {
			try {
				// Try to load a saved metadata file
				store.load( this, filename );
				if ( store.isCancelled() ) {
					// Cancelled, do nothing.
				}
				else if ( store.hasFailed() ) {
					// Report the failed load.
					setStatus( PlaylistStatus.ERROR_LOADING );
				}
				else {
					// Found saved metadata file, now check if it is too old and
					// report if it is.
					long age = ( now - store.timestamp );
					// A non-positive max age disables the check. A negative age, meaning the
					// timestamp is in the future, counts as stale. Example: max 86400000, saved
					// 90000000 ms ago, gives STALE.
					if ( maxAgeMillisecs > 0 && ( age < 0 || age > maxAgeMillisecs ) ) {
						setStatus( PlaylistStatus.STALE );
					}

					// Otherwise we have a new enough saved file and we
					// can use it.
					else {
						// Load the playlist and return it.
						playlistLoaded = store.getPlaylist( this );
						setStatus( PlaylistStatus.FRESH );
					}
				}
			}

			// If file no longer there, report it.
			catch ( FileNotFoundException fnfe ) {
				setStatus( PlaylistStatus.NOT_FOUND );
			}
			catch ( IOException ioe ) {
				ioe.printStackTrace();
				setStatus( PlaylistStatus.ERROR_LOADING );
			}
		}

		// Null whenever the metadata was cancelled, failed, was stale, was missing or threw.
		return playlistLoaded;
	}

	/** Save specified playlist to persistent storage.
	  * @param playlist The playlist to save.
	  * @param filename The filename to save to.
	  */
	private void savePlaylist( Playlist playlist, String filename ) {
		// Rejected input broadcasts an error and never touches the store.
		if ( playlist == null || filename == null || "".equals( filename ) ) {
			setStatus( PlaylistStatus.ERROR_SAVING );
			broadcastError( filename, null );
		}
		else {
			setStatus( PlaylistStatus.SAVING );

			// Create a playlist store for the playlist.
			store = new PlaylistStore( playlist );
			if ( store != null ) {
				try {
					store.save( this, filename );
					setStatus( PlaylistStatus.SAVED );

					Intent savedIntent =
							new Intent().setAction( STATUS_PLAYLIST_SAVED ).
									addCategory( Intent.CATEGORY_DEFAULT );
					savedIntent.putExtra( EXTRA_FILENAME, filename );
					sendBroadcast( savedIntent );
				}
				catch ( IOException ioe ) {
					ioe.printStackTrace();
					setStatus( PlaylistStatus.ERROR_SAVING );
					broadcastError( filename, null );
				}
			}
		}
	}

	@Override
	public int onStartCommand( Intent workIntent, int flags, int startId ) {
		// CANCEL is handled here on the main thread because onHandleIntent would only see it after
		// the current job finished. The intent is still passed to super and queued.
		if ( workIntent != null && ACTION_CANCEL.equals( workIntent.getAction() ) ) {
			cancelled = true;
			if ( store != null ) store.state = TaskState.CANCELLED;
			if ( expander != null ) expander.cancel();
			stopSelf();
		}
		return super.onStartCommand( workIntent, flags, startId );
	}

	/** Set the status flag. Also updates the preference where the status is saved.
	  * @param status New status to set.
	  */
	private void setStatus( PlaylistStatus status ) {
		this.status = status;

		SharedPreferences statusFile = getSharedPreferences( ACTION, MODE_PRIVATE );
		if ( statusFile != null ) {
			SharedPreferences.Editor statusEditor = statusFile.edit();
			if ( statusEditor != null ) {
				statusEditor.putString( PREFS_STATUS, status.name() );
				statusEditor.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent errorIntent =
				new Intent().setAction(STATUS_ERROR).addCategory(Intent.CATEGORY_DEFAULT);
		// The receiver learns the failure kind from the status name, so setStatus must always be
		// called before broadcastError.
		errorIntent.putExtra( EXTRA_STATUS, status.name() );
		if ( filename != null ) errorIntent.putExtra( EXTRA_FILENAME, filename );
		if ( playlistId != null ) errorIntent.putExtra( EXTRA_PLAYLIST_ID, playlistId );

		sendBroadcast( errorIntent );
	}
}
