/*
 * Runs a list screen that shows one playlist's tracks and drives their playback through a bound
 * audio service. onStart binds the service and registers two receivers, and onStop saves, unbinds
 * and unregisters them, so every broadcast handler runs only between those calls. The playlist is
 * either built at once from resource arrays or requested from a playlist manager service. That
 * service hands results back through a static slot plus LOADED, NOT_LOADED or EXPANDED broadcasts,
 * and a failed load leads to an expand request. Shuffle and repeat choices are kept in shared
 * preferences and pushed to both the local playlist and the service's copy. Track info is fetched
 * by background tasks behind a progress dialog, then shown in a second dialog that survives
 * rotation through saved instance state.
 */
package com.mivorio.dev540689.app603002;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

/**
 * Shows the tracks of the playlist and controls their playback through the
 * audio service.
 */
public class Audio141181 extends SherlockListActivity implements View.OnClickListener {

	/**
	 * Static, so one helper is shared by every instance of the screen; onCreate only asks it
	 * whether the action bar's home button should act as up.
	 */
	private static ActionBarHelper actionBarHelper = new ActionBarHelper();
	/**
	 * Created and registered in onStart only while null, then unregistered and nulled in onStop,
	 * so each start and stop cycle has at most one registration.
	 */
	private AudioServiceReceiver audioServiceReceiver;

	/** Receiver for the playlist manager service. */
	private PlaylistManagerReceiver playlistManagerReceiver;

	/** Shows status messages. */
	private Toast statusToast = null;

	/** When true, we're bound to the service. */
	boolean serviceBound = false;

	/** When true, we've asked to be bound to the service. */
	private boolean bindRequested = false;

	boolean firstPass = false;

	/**
	 * Cancelled with interruption and cleared in onStop, so a running task never outlives the
	 * visible screen.
	 */
	private CacheRefreshTask5 loadTask;

	/**
	 * Chooses between the two playlist paths: true sends loading, saving and refreshing through
	 * the playlist manager, false builds the playlist from resources in onCreate. It is kept
	 * across rotation under "PlaylistIsExpandable".
	 */
	private boolean playlistExpandable;

	// Handler used to post UI updates.
	private final Handler uiHandler = new Handler();

	/** Service connection for the audio service. */
	private ServiceConnection audioServiceConnection = new PlaybackServiceConnectionAlt2(
			this);

	/** Service connection for the cache service. */
	private ServiceConnection cacheServiceConnection = new CacheServiceConnectionAlt2(
			this);

	/**
	 * A one-shot request read by updateListAdapter. Both that method and scrollToCurrentTrack
	 * clear it after use.
	 */
	boolean pendingListSync;

	/**
	 * The dialog ids must stay distinct, because onCreateDialog and onPrepareDialog both switch on
	 * them to choose what to build and fill.
	 */
	private static final int DIALOG_WELCOME = 0;

	/**
	 * Built once by onCreateDialog, then refilled by onPrepareDialog each time it is shown.
	 */
	private static final int DIALOG_TRACK_INFO = 2;

	/** Represents the progress dialog shown while loading track info. */
	private static final int DIALOG_TRACK_INFO_PROGRESS = 3;

	/**
	 * Creates the adapter on first use and afterwards only swaps its playlist, so the list view
	 * keeps the same adapter instance. It does nothing when the list view is null.
	 */
	private void updateListAdapter(ListView listView) {
		if (listView != null) {
			if (this.getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist,
						R.layout.audio_list_row_audio141181));
			} else {
				// The cast relies on the only adapter ever set being the PlaylistAdapter created
				// above. Swapping the playlist keeps the list's scroll state and observers
				// attached.
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			// restore scroll position
			SharedPreferences state = getPreferences(MODE_PRIVATE);
			if (state != null) {
				// The values come from saveListPosition in onPause and default to row 0 at offset
				// 0. For example, index 12 with top -30 shows row 12 with 30 pixels scrolled above
				// the list's top edge.
				int index = state.getInt("listIndex", 0);
				int top = state.getInt("listTop", 0);
				getListView().setSelectionFromTop(index, top);
			}
			// This one-shot sync starts track 0 only when the service is stopped, or is paused on a
			// different playlist. The flag is cleared either way, so a later adapter refresh never
			// restarts playback.
			if (pendingListSync && (playlist != null)
					&& (audioService != null)) {
				// The comparison is made before the state checks, so a paused service only counts
				// as different when it holds another playlist.
				boolean same = playlist.isSamePlaylist(audioService
						.getPlaylist());
				if (audioService.isStopped()
						|| (audioService.isPaused() && !same)) {
					// Playback starts at index 0 whatever the current index is, through the same
					// path as a row click.
					playTrackAt(0);
				}
				pendingListSync = false;
			}
		}
	}

	/**
	 * Volatile, so a write on any thread is seen by the next read in isNewHtml. It is saved under
	 * "LastBad7Html" and restored in onCreate.
	 */
	volatile String failedTrack;

	/**
	 * A null address is never new. An address equal to the last one recorded as bad is also not
	 * new, so the same failing stream is not fetched again.
	 */
	private boolean isNewHtml(String html) {
		// Example: with failedTrack "u", a request for "u" returns false and onPrepareDialog posts
		// an empty result, while a request for "v" returns true and a fetch starts.
		return (html != null) && !html.equals(failedTrack);
	}

	/**
	 * Starts a service to read the playlist from internal storage.
	 * 
	 * @param maxAge
	 *            the maximum age of the stored playlist in milliseconds.
	 */
	private void loadPlaylistFromStorage(long maxAge) {
		// The intent is explicit to the manager class. The result comes back as a broadcast that
		// PlaylistManagerReceiver handles, and NOT_LOADED leads to expandPlaylist.
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.action.LOAD",
				null, this, Audio141181_PlaylistManager.class);
		intent.putExtra(
				"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
				"Audio141181_playlist.json");
		intent.putExtra(
				"com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAge);
		// Returns at once. The playlist is replaced later, when the LOADED broadcast arrives, so
		// it stays unchanged until then.
		startService(intent);
	}

	/**
	 * This BroadcastReceiver receives broadcasts from the playlist manager
	 * service.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver {

		/**
		 * Every field read or write in onReceive goes through this reference, and all the playlist
		 * and service handling is done on the activity.
		 */
		final Audio141181 activity;

		public PlaylistManagerReceiver(Audio141181 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions outside the four handled names fall through every branch and are ignored.
			String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_LOADED"
					.equals(action)) {
				// apSame ends up false when there is no service, or when the service holds a
				// different non-null playlist. A service with a null playlist leaves it true.
				// Because it is false whenever audioService is null, the setPlaylist call below
				// cannot run on a null service.
				boolean apSame = true;
				if (this.activity.audioService == null
						|| (this.activity.audioService.getPlaylist() != null && !this.activity.audioService
								.getPlaylist().isSamePlaylist(this.activity.playlist))) {
					apSame = false;
				}
				// The modes are read from preferences before the playlist is replaced, so the
				// loaded playlist takes the user's current shuffle and repeat choice rather than
				// whatever was stored with it.
				RepeatMode repeatMode = this.activity.getRepeatMode();
				PlayOrder playlistMode = this.activity.getPlaylistMode();
				// The playlist comes from the manager's static slot, not from the intent. A null
				// slot leaves the activity's playlist, list and service untouched.
				Playlist newPlaylist = Audio141181_PlaylistManager
						.getCurrentPlaylist();
				if (newPlaylist != null) {
					// replace the playlist we have
					this.activity.playlist = newPlaylist;
					this.activity.playlist.setRepeatMode(repeatMode);
					this.activity.playlist.setPlayOrder(playlistMode);
					// The service is synced before the adapter is updated, so the current track
					// the service keeps is already set on the new playlist when the rows are
					// drawn.
					this.activity.syncServicePlaylist(this.activity.playlist);
					this.activity.updateListAdapter(this.activity.getListView());
					// Shows the shuffle and repeat indicators from preferences, which match the
					// modes just set on the new playlist.
					this.activity.onAudioServiceReady();
					// Only the loaded branch saves the playlist back. The expanded branch relies
					// on the manager, since expandPlaylist asks it to save after expanding.
					this.activity.savePlaylist();
					// The playlist is committed to the service directly only when the service was
					// already on this playlist. Otherwise the service's own playlist is left
					// alone.
					if (apSame) {
						this.activity.audioService
								.setPlaylist(this.activity.playlist);
						this.activity.audioService.applyPlaylist();
					}
					this.activity.refreshSeekBar();
					// After a reload the seek bar is refreshed. If playback of this playlist is
					// paused, the time display is put back into its paused state.
					if (this.activity.audioService != null
							&& this.activity.isPlayingThisPlaylist()
							&& this.activity.audioService.getPlayerState() == PlayerState.Paused) {
						this.activity.showPausedState();
					}
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
					.equals(action)) {
				// playlist could not be loaded, so expand it
				this.activity.expandPlaylist();
			} else if ("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
					.equals(action)) {
				// This branch repeats the loaded steps, with the same apSame rule and mode
				// handling, but it neither saves nor refreshes the seek bar.
				boolean apSame = true;
				if (this.activity.audioService == null
						|| (this.activity.audioService.getPlaylist() != null && !this.activity.audioService
								.getPlaylist().isSamePlaylist(this.activity.playlist))) {
					apSame = false;
				}
				// As in the loaded branch, the modes come from preferences, so the expanded
				// playlist gets the current user choice.
				RepeatMode repeatMode = this.activity.getRepeatMode();
				PlayOrder playlistMode = this.activity.getPlaylistMode();
				Playlist newPlaylist = Audio141181_PlaylistManager
						.getCurrentPlaylist();
				if (newPlaylist != null) {
					// replace the playlist we have
					this.activity.playlist = newPlaylist;
					this.activity.playlist.setRepeatMode(repeatMode);
					this.activity.playlist.setPlayOrder(playlistMode);
					// The service is synced before the adapter is updated, in the same order as
					// the loaded branch.
					this.activity.syncServicePlaylist(this.activity.playlist);
					this.activity.updateListAdapter(this.activity.getListView());
					this.activity.onAudioServiceReady();
					if (apSame) {
						this.activity.audioService
								.setPlaylist(this.activity.playlist);
						this.activity.audioService.applyPlaylist();
					}
				}
			} else if ("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_SAVED"
					.equals(action)) {
				// nothing to do once the playlist is saved
			}
		}
	}

	/**
	 * This BroadcastReceiver receives broadcasts from the audio service.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver {

		/**
		 * The activity whose controls and fields this receiver updates. The receiver lives only
		 * from onStart to onStop.
		 */
		final Audio141181 activity;

		public AudioServiceReceiver(Audio141181 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// The action picks one of five handlers. Only STATE_CHANGED also redraws the list
			// rows.
			String action = intent.getAction();
			// Every broadcast from the audio service is ignored unless the service is playing this
			// activity's playlist, so another screen's playback never touches these controls.
			if (this.activity.isPlayingThisPlaylist()) {
				if ("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED"
						.equals(action)) {
					// A null state reaches valueOf and throws, so there is no fallback for a
					// missing extra.
					String state = intent
							.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
					// The player type extra is read but not used here.
					intent.getIntExtra(
							"com.mivorio.dev540689.app603002.extra.PLAYER_TYPE",
							0);
					// valueOf throws if the state extra is missing or unknown, so the service must
					// always send a PlayerState name.
					switch (PlayerState.valueOf(state)) {
					// Preparing shows the pause button, stops any paused blink and resets the
					// visible position to zero.
					case Preparing:
						if (this.activity.audioService != null) {
							this.activity
									.setTrackTitle(this.activity.audioService
											.getNowPlayingText());
						}
						this.activity.updatePlayPauseButtons(true);
						this.activity.resumeProgressDisplay();
						// A preparing track restarts the visible position at zero before any
						// POSITION_CHANGED broadcast arrives.
						if (this.activity.seekBar != null)
							this.activity.seekBar.setProgress(0);
						this.activity.setCurrentTime("0:00"); //$NON-NLS-1$
						break;
					// Stopped resets the seek bar and time, shows the play button and stops the
					// blink.
					case Stopped:
						this.activity.resetSeekBar();
						this.activity.updatePlayPauseButtons(false);
						this.activity.resumeProgressDisplay();
						// On stop, the title is cleared unless it already shows the no-track text,
						// which stays visible.
						if ((this.activity.statusText != null)
								&& !this.activity.statusText.equals(this.activity
										.getString(R.string.no_track))) {
							this.activity.setTrackTitle(""); //$NON-NLS-1$
						}
						break;
					// Playing re-reads the position and duration through refreshSeekBar, which
					// also schedules the next progress update.
					case Playing:
						this.activity.refreshSeekBar();
						this.activity.updatePlayPauseButtons(true);
						this.activity.resumeProgressDisplay();
						break;
					// Paused shows the play button and starts the blink timer on the time label.
					case Paused:
						this.activity.updatePlayPauseButtons(false);
						this.activity.showPausedState();
						break;
					default:
						break;
					}
					// Rows are redrawn after every state change, because a row's look can depend
					// on the player state.
					BaseAdapter adapter = (BaseAdapter) this.activity
							.getListAdapter();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				} else if ("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED"
						.equals(action)) {
					if (this.activity.seekBar != null) {
						// A missing extra defaults to 0, so the bar and the label both go back to
						// the start.
						int position = intent.getIntExtra(
								"com.mivorio.dev540689.app603002.extra.SEEK_POSITION",
								0);
						// The position extra is used both as seek bar progress and as the time
						// label, in the same unit as the seek bar maximum set from getDuration. If
						// the extra is missing, both show zero.
						this.activity.seekBar.setProgress(position);
						this.activity.setCurrentTime(TimeFormat.format(position));
					}
				} else if ("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED"
						.equals(action)) {
					String status = intent
							.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
					// Null or empty text becomes the no-track string. Non-empty text is blanked
					// while the service is stopped, unless the title currently shows no-track.
					if ((status == null) || (status.length() == 0)) {
						status = this.activity.getString(R.string.no_track);
					} else {
						if ((this.activity.audioService != null)
								&& (this.activity.audioService.getPlayerState() == PlayerState.Stopped)) {
							if ((this.activity.statusText != null)
									&& !this.activity.statusText
											.equals(this.activity
													.getString(R.string.no_track)))
								status = "";
						}
					}
					this.activity.setTrackTitle(status);
				} else if ("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED"
						.equals(action)) {
					// nothing to update when the track changes
				} else if ("com.mivorio.dev540689.app603002.broadcast.ERROR"
						.equals(action)) {
					// A null message leaves the current title as it is. A non-null one replaces it
					// and is saved as statusText.
					String message = intent
							.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
					if (message != null) {
						this.activity.setTrackTitle(message);
					}
				}
			}
		}
	}

	/**
	 * Shared state read by the receivers, the click handlers and the dialogs. It is replaced by
	 * manager broadcasts or built in onCreate, and it can stay null until a playlist arrives.
	 */
	Playlist playlist;
	/**
	 * Null until the connection supplies it, and set back to null in onDestroy. Each use checks
	 * for null or runs behind isPlayingThisPlaylist, which itself requires it to be non-null.
	 */
	AudioService audioService;
	/** When true, we're bound to the cache service. */
	boolean audioServiceBound;
	/**
	 * Set to null by onCacheServiceLost, and isCachedFilePresent then reports every address as not
	 * cached.
	 */
	AudioCacheService audioCacheService;

	/**
	 * The trace flag handed to the audio service. It is the same for every instance of the
	 * activity.
	 */
	static boolean getPlaybackTag() {
		return true;
	}

	@Override
	public void onClick(View v) {
		// A null view is ignored. Otherwise the view id alone chooses the action, so each control
		// id must be unique.
		if (v != null) {
			int viewId = v.getId();
			// Play first hands the playlist to the service, then resumes at the playlist's current
			// index, or at 0 when there is no playlist.
			if (viewId == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					// The intent names the service's own play action and class, and it carries the
					// current index and player type 0, the same type used when binding in onStart.
					Intent intent = new Intent(audioService.getPlayAction(),
							null, this, audioService.getClass());
					intent.putExtra(
							"com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
							(playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra(
							"com.mivorio.dev540689.app603002.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			} else if (viewId == R.id.pause) {
				// Pause is sent whatever playlist the service holds. Unlike previous and next,
				// there is no check that it is this playlist.
				if (audioService != null) {
					Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
			} else if (viewId == R.id.prev) {
				// Previous and next go through the service only while it plays this playlist.
				// Otherwise they just move the local selection and redraw the rows, without
				// starting playback.
				if (isPlayingThisPlaylist()) {
					// isPlayingThisPlaylist already proved audioService non-null, so no further
					// null check is needed here.
					Intent intent = new Intent(audioService.getPreviousAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.movePrevious();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(Audio141181.this,
								R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else if (viewId == R.id.next) {
				if (isPlayingThisPlaylist()) {
					Intent intent = new Intent(audioService.getNextAction(),
							null, this, audioService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						// Uses the MANUAL advance mode, as a user step rather than an automatic
						// one, and only changes the local selection.
						playlist.moveNext(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null)
							adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(Audio141181.this,
								R.string.error_no_playlist, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else if (viewId == R.id.indicator_shuffle_box) {
				// toggle shuffle mode
				if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL) {
					// Any order other than SEQUENTIAL counts as shuffled, so a second tap always
					// returns to SEQUENTIAL.
					setPlaylistMode(PlayOrder.SHUFFLE,
							getString(R.string.audio_shuffle_is_on));
				} else {
					setPlaylistMode(PlayOrder.SEQUENTIAL,
							getString(R.string.audio_shuffle_is_off));
				}
			} else if (viewId == R.id.indicator_repeat_box) {
				// cycle through the repeat modes
				RepeatMode repeatState = this.getRepeatMode();
				// The cycle is OFF, then ONE_TRACK, then ALL_TRACKS, then back to OFF. Another
				// value leaves the mode unchanged.
				switch (repeatState) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK,
							getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS,
							getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF,
							getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The helper is told before the default back handling runs.
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		int itemId = item.getItemId();
		boolean handled;
		// Context menu items carry the row position as their item id. Adding listOffset here
		// mirrors onCreateContextMenu, so both sides must use the same offset. An id of -1 is
		// passed to the superclass.
		if (itemId != -1) {
			// Example: with listOffset 0 and item id 3, the dialog loads playlist item 3. A
			// changed offset must be applied the same way in onCreateContextMenu.
			int position = listOffset + itemId;
			// The group id must match the one used in onCreateContextMenu: 6 track info.
			switch (item.getGroupId()) {
			case 6:
				if (playlist != null) {
					// An index out of range yields no item, and then the click is treated as
					// handled with no dialog.
					AudioItem audioItem = playlist.getItem(position);
					if (audioItem != null) {
						// The item is kept so the progress dialog's prepare step knows which track
						// to load. It also survives rotation through the saved state.
						pendingTrackInfoItem = audioItem;
						showDialog(DIALOG_TRACK_INFO_PROGRESS);
					}
				}
				break;
			default:
				// Other groups return the superclass result directly and skip the handled flag.
				return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The controls layout is inflated into a stub, so the screen works with or without it.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			// NO_ID keeps the inflated layout's own root id, so the controls stay findable by
			// their ids.
			stub.setInflatedId(View.NO_ID);
			View controls = stub.inflate();
			if (controls == null) {
				// With no controls inflated, the stub is hidden and the later lookups simply find
				// no views.
				stub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) controls
						.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// A colour string that cannot be parsed leaves the theme's default title
						// colour in place.
						titleView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
						// keep the default text color
					}
				}
			}
		}
		// The buttons are looked up only if no earlier reference exists. updatePlayPauseButtons
		// uses the same lazy lookup.
		if (playButton == null) {
			// Play and pause are kept in fields because updatePlayPauseButtons toggles them.
			// Previous and next are only wired here.
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			playButton.setOnClickListener(this);
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			pauseButton.setOnClickListener(this);
		}
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null) {
			prevButton.setOnClickListener(this);
		}
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null) {
			nextButton.setOnClickListener(this);
		}
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null) {
			shuffleBox.setOnClickListener(this);
		}
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null) {
			repeatBox.setOnClickListener(this);
		}
		// Without an action bar, the up-button setup is skipped.
		ActionBar bar = getSupportActionBar();
		if (bar != null) {
			MenuHelper.configureActionBar(bar,
					actionBarHelper.shouldUseHomeAsUp(this, "list"));
		}
		ListView listView = getListView();
		// Registration is needed for onCreateContextMenu to run on a long press of a row.
		registerForContextMenu(listView);
		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			// Loads the fixed background drawable. onDestroy later clears it from the view.
			ImageLoader.load(backgroundImage, getResources(),
					R.drawable.audio141181_background_image);
		}
		View frosting = findViewById(R.id.background_frosting);
		if (frosting != null) {
			// The colour is ARGB: alpha 0x7F, which is 127 of 255 or about half opacity, over dark
			// grey 0x333333.
			frosting.setBackgroundColor(0x7F333333);
		}
		// True when track info was showing or being fetched before rotation. It stops the stored
		// playlist from being reused by age.
		boolean trackInfoPending;
		if (savedInstanceState != null) {
			// A pending track info request counts as showing the track info, so after rotation the
			// dialog's load can resume.
			boolean showing = showingTrackInfo = savedInstanceState
					.getBoolean("ShowingTrackInfo");
			// Restores the address known to fail, so isNewHtml still rejects it after rotation.
			failedTrack = savedInstanceState.getString("LastBad7Html");
			pendingTrackInfoItem = (AudioItem) savedInstanceState
					.getParcelable("GettingTrackInfo");
			// Example: a pending item with showing false still gives true, so the progress
			// dialog's load can resume.
			trackInfoPending = pendingTrackInfoItem != null ? true : showing;
			infoTitle = savedInstanceState.getString("TrackInfoTitle");
			infoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			infoArtist = savedInstanceState.getString("TrackInfoArtist");
			// The keys must match onSaveInstanceState exactly. Here the year row's text is stored
			// under "TrackInfoYear".
			infoGenre = savedInstanceState.getString("TrackInfoYear");
			infoComment = savedInstanceState
					.getString("TrackInfoShoutcast");
			infoDescription = savedInstanceState
					.getString("TrackInfoDescription");
			// A missing value gives 0, which opens the description at the top.
			infoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			// Restoring the status text also writes it to the title view.
			this.statusText = savedInstanceState.getString("StatusText");
			if (this.statusText != null) {
				setTrackTitle(this.statusText);
			}
			playlistExpandable = savedInstanceState
					.getBoolean("PlaylistIsExpandable");
		} else {
			trackInfoPending = false;
		}
		// This always starts false on create. It is never set to true in the code shown here.
		pendingListSync = false;
		// When the playlist manager is already running, its broadcasts will supply the playlist,
		// so nothing is built here.
		if (!Audio141181_PlaylistManager.isLoadingOrExpanding(this)) {
			// Whether the playlist can be expanded depends only on the track types and files
			// arrays.
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio141181_track_types,
					R.array.Audio141181_track_files);
			if (playlistExpandable) {
				// The maximum age is one day. It is 0 while track info is showing or pending.
				loadPlaylistFromStorage(!showingTrackInfo && !trackInfoPending ? DateUtils.DAY_IN_MILLIS
						: 0L);
			} else {
				// A playlist that is not expandable is built straight from the resource arrays,
				// with the stored shuffle and repeat modes.
				playlist = new PlaylistExpander(this)
						.setId("Audio141181/playlist_603002_540689_141181")
						.setResources(this, R.array.Audio141181_track_files,
								R.array.Audio141181_track_titles,
								R.array.Audio141181_track_descriptions,
								R.array.Audio141181_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlaylistMode())
						.setRepeatMode(getRepeatMode())
						.setOwnerClassName(this.getClass().getName()).build();
				// The new playlist is shown at once. No manager broadcast is awaited on this path.
				updateListAdapter(listView);
			}
		} else {
			if (savedInstanceState == null) {
				// The expandable flag is recomputed only on a fresh start. After rotation it comes
				// from the saved state.
				playlistExpandable = Playlist.isExpandable(
						this, R.array.Audio141181_track_types,
						R.array.Audio141181_track_files);
			}
		}
		// The volume keys adjust the music stream while this screen is shown.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// The helper gets the content layout, which may be null if the layout has no such view.
		ActivityHelper.onCreate(this,
				(LinearLayout) findViewById(R.id.contentLayout));
		UiHelper.init(this);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View view,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, view, menuInfo);
		// The cast holds because only the list view was registered for context menus.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		// info.position is the adapter row. The offset turns it into a playlist index, while the
		// item id stays the raw row for onContextItemSelected to offset again.
		int position = info.position + listOffset;
		// Example: with offset 0 and a press on row 4, playlist item 4 is checked. An invalid
		// index leaves the menu empty, so nothing is shown.
		if ((playlist != null) && playlist.isValidIndex(position)) {
			AudioItem item = playlist.getItem(position);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
				// Group 6 selects the track info case in onContextItemSelected, and the item id
				// carries the raw row.
				menu.add(6, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				// A row with no item gets only the generic header and no actions.
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
		}
	}

	boolean showingTrackInfo;
	View trackInfoView;
	int infoScrollY;
	String infoTitle;
	String infoAlbum;
	String infoArtist;
	/** The year row. */
	String infoGenre;
	/** The stream stats row. */
	String infoComment;
	String infoDescription;
	AudioItem pendingTrackInfoItem;
	TrackInfoTask infoTask;

	@Override
	protected Dialog onCreateDialog(int id) {
		// Ids not handled here fall through to the superclass.
		Dialog result = null;

		switch (id) {
		case DIALOG_WELCOME:
			// The welcome dialog is built by DialogFactory.
			result = DialogFactory.create(this);
			break;
		case DIALOG_TRACK_INFO:
			LayoutInflater inflater = LayoutInflater.from(this);
			// The inflated view is kept in a field so onPrepareDialog and onSaveInstanceState can
			// reach its children.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			// OK and cancel each go to their own listener, which sees the activity through its
			// reference.
			result = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new DialogDismissListener6(this))
					.setOnCancelListener(new ProgressCancelListener(this))
					.create();
			break;
		case DIALOG_TRACK_INFO_PROGRESS:
			// Indeterminate, because the fetch time is unknown. Cancelling goes to
			// LoadCancelListener3.
			ProgressDialog dialog = new ProgressDialog(this);
			result = dialog;
			dialog.setMessage(getString(R.string.getting_track_info));
			dialog.setIndeterminate(true);
			dialog.setOnCancelListener(new LoadCancelListener3(this));
			break;
		default:
			// Unknown ids get whatever the superclass builds, which may be null.
			result = super.onCreateDialog(id);
			break;
		}
		return result;
	}

	@Override
	protected void onDestroy() {
		// The running track info task is cancelled and the service reference is dropped, so late
		// results find no target.
		ActivityHelper.onDestroy(this);
		// The helper and the superclass run first, and the activity's own cleanup follows.
		super.onDestroy();
		// The blink timer is stopped, so it no longer touches the current-time view.
		progressTicker.stop();
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingTrackInfoItem = null;
		audioService = null;
		// release the background image
		if (backgroundImage != null) {
			// Both the image and the background drawable are cleared, so the view no longer refers
			// to the large bitmap.
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Called when the user selects an item in the list. Starts playing that
	 * item.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// Example: with listOffset 0, a tap on row 2 plays track 2.
		int trackIndex = listOffset + position;
		// Negative indices, which a negative listOffset could produce, are ignored. The superclass
		// is still notified.
		if (trackIndex >= 0) {
			playTrackAt(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The screen has no options menu. Up in the action bar is the only item, and MenuHelper
		// takes it back to the home screen.
		if (MenuHelper.handleOptionsItem(this, item)) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		// Runs on every pause, so the scroll position is kept even if the process is later killed.
		ActivityHelper.onPause(this);
		super.onPause();
		saveListPosition();
	}

	/**
	 * Fills the track info dialog, or starts loading the track info for the
	 * progress dialog.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dlg) {
		// The base class prepares first, then the activity fills its own dialogs.
		super.onPrepareDialog(id, dlg);
		switch (id) {
		case DIALOG_TRACK_INFO:
			// Each optional field below is shown with its heading and separator line only when it
			// is non-empty. Otherwise all three are hidden, so stale values from an earlier track
			// never remain visible.
			if (showingTrackInfo) {
				// When showingTrackInfo is false, the dialog keeps whatever it showed before.
				if (trackInfoView != null) {
					TextView titleText = (TextView) trackInfoView
							.findViewById(R.id.title_text);
					if (titleText != null) {
						if ((infoTitle != null)
								&& (infoTitle.length() > 0)) {
							titleText.setText(infoTitle);
						} else {
							// A missing or empty title shows a placeholder instead of a blank
							// line.
							titleText.setText(getString(R.string.track_has_no_title));
						}
					}
					View artistHeading = trackInfoView
							.findViewById(R.id.artist_heading);
					View artistLine = trackInfoView
							.findViewById(R.id.artist_line);
					TextView artistText = (TextView) trackInfoView
							.findViewById(R.id.artist_text);
					if ((infoArtist != null)
							&& (infoArtist.length() > 0)) {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.VISIBLE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.VISIBLE);
						}
						if (artistText != null) {
							artistText.setText(infoArtist);
							artistText.setVisibility(View.VISIBLE);
						}
					} else {
						if (artistHeading != null) {
							artistHeading.setVisibility(View.GONE);
						}
						if (artistLine != null) {
							artistLine.setVisibility(View.GONE);
						}
						if (artistText != null) {
							artistText.setVisibility(View.GONE);
						}
					}
					View albumHeading = trackInfoView
							.findViewById(R.id.album_heading);
					View albumLine = trackInfoView
							.findViewById(R.id.album_line);
					TextView albumText = (TextView) trackInfoView
							.findViewById(R.id.album_text);
					if ((infoAlbum != null)
							&& (infoAlbum.length() > 0)) {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.VISIBLE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.VISIBLE);
						}
						if (albumText != null) {
							albumText.setText(infoAlbum);
							albumText.setVisibility(View.VISIBLE);
						}
					} else {
						if (albumHeading != null) {
							albumHeading.setVisibility(View.GONE);
						}
						if (albumLine != null) {
							albumLine.setVisibility(View.GONE);
						}
						if (albumText != null) {
							albumText.setVisibility(View.GONE);
						}
					}
					View yearHeading = trackInfoView
							.findViewById(R.id.year_heading);
					View yearLine = trackInfoView.findViewById(R.id.year_line);
					TextView yearText = (TextView) trackInfoView
							.findViewById(R.id.year_text);
					if ((infoGenre != null) && (infoGenre.length() > 0)) {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.VISIBLE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.VISIBLE);
						}
						if (yearText != null) {
							yearText.setText(infoGenre);
							yearText.setVisibility(View.VISIBLE);
						}
					} else {
						if (yearHeading != null) {
							yearHeading.setVisibility(View.GONE);
						}
						if (yearLine != null) {
							yearLine.setVisibility(View.GONE);
						}
						if (yearText != null) {
							yearText.setVisibility(View.GONE);
						}
					}
					View shoutcastHeading = trackInfoView
							.findViewById(R.id.shoutcast_heading);
					View shoutcastLine = trackInfoView
							.findViewById(R.id.shoutcast_line);
					TextView shoutcastText = (TextView) trackInfoView
							.findViewById(R.id.shoutcast_text);
					if ((infoComment != null)
							&& (infoComment.length() > 0)) {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.VISIBLE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.VISIBLE);
						}
						if (shoutcastText != null) {
							shoutcastText.setText(infoComment);
							shoutcastText.setVisibility(View.VISIBLE);
						}
					} else {
						if (shoutcastHeading != null) {
							shoutcastHeading.setVisibility(View.GONE);
						}
						if (shoutcastLine != null) {
							shoutcastLine.setVisibility(View.GONE);
						}
						if (shoutcastText != null) {
							shoutcastText.setVisibility(View.GONE);
						}
					}
					View descriptionHeading = trackInfoView
							.findViewById(R.id.description_heading);
					View descriptionLine = trackInfoView
							.findViewById(R.id.description_line);
					TextView descriptionText = (TextView) trackInfoView
							.findViewById(R.id.description_text);
					if ((infoDescription != null)
							&& (infoDescription.length() > 0)) {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.VISIBLE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.VISIBLE);
						}
						if (descriptionText != null) {
							descriptionText.setText(infoDescription);
							descriptionText.setVisibility(View.VISIBLE);
							ScrollView scrollView = (ScrollView) trackInfoView
									.findViewById(R.id.scrollview);
							if (scrollView != null) {
								// The scroll is posted so that it runs after layout, when the
								// text's height is known, and restores infoScrollY.
								scrollView.post(new ScrollRunnable4(this,
										scrollView));
							}
						}
					} else {
						if (descriptionHeading != null) {
							descriptionHeading.setVisibility(View.GONE);
						}
						if (descriptionLine != null) {
							descriptionLine.setVisibility(View.GONE);
						}
						if (descriptionText != null) {
							descriptionText.setVisibility(View.GONE);
						}
					}
				}
			}
			break;
		case DIALOG_TRACK_INFO_PROGRESS:
			AudioItem audioItem = this.pendingTrackInfoItem;
			if (audioItem != null) {
				if (audioItem.getTrackType().isLiveStream()) {
					// Live streams fetch stream metadata, unless this address was recorded as bad.
					// In that case an empty result is posted straight away, without network
					// access.
					if (isNewHtml(audioItem.getUri())) {
						// fetch the stream metadata
						this.pendingTrackInfoItem = audioItem;
						TrackLoadCallback2 listener = new TrackLoadCallback2(
								this, audioItem);
						// The task is kept in infoTask so onDestroy can cancel it. Its listener
						// reports back for this exact item.
						StreamInfoTask metadataTask = new StreamInfoTask(listener);
						infoTask = metadataTask;
						metadataTask.execute(audioItem.getUri());
					} else {
						// postTrackInfo clears the pending state and posts the empty result, so
						// the info dialog still opens.
						postTrackInfo(audioItem, PlaybackResult.empty());
					}
				} else {
					this.pendingTrackInfoItem = audioItem;
					// One callback serves both the asset task and the address task, so both report
					// results the same way.
					InfoLoadedListener callback = new InfoLoadedListener(this,
							audioItem);
					if (audioItem.isAsset()) {
						MetadataTask assetTask = new MetadataTask(
								callback);
						infoTask = assetTask;
						try {
							String filename = audioItem.getUri();
							// Asset tracks are opened relative to the playlist folder when one is
							// set. For example, folder "a" and file "b.mp3" open "a/b.mp3".
							String folderName = (this.playlist != null) ? this.playlist
									.getFolder() : null;
							if ((folderName != null) && !"".equals(folderName)) {
								filename = folderName + "/" + filename;
							}
							// openFd fails with IOException when the path is not in the assets,
							// and that leads to the catch below.
							assetTask.execute(this.getAssets().openFd(filename));
						} catch (IOException e) {
							// On failure, both pending fields are cleared before the runnable is
							// posted, so a retry starts from a clean state.
							e.printStackTrace();
							infoTask = null;
							pendingTrackInfoItem = null;
							if (uiHandler != null) {
								uiHandler.post(new TrackLoadRunnable(this,
										audioItem));
							}
						}
					} else {
						// Tracks that are not assets are read from their address by a separate
						// task.
						MetadataLoadTask metadataTask = new MetadataLoadTask(
								callback);
						infoTask = metadataTask;
						metadataTask.execute(audioItem.getUri());
					}
				}
			} else {
				// Preparing the progress dialog with no pending item, for example after a restore
				// that lost it, posts an error instead.
				if (uiHandler != null) {
					// The error is posted rather than run at once, so the dialog finishes
					// preparing first.
					uiHandler.post(new TrackInfoErrorRunnable8(this));
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// On return to the screen, an expanded playlist is expanded again, and a saved one is
		// reloaded if it is at most a day old. Other states do nothing.
		if (playlistExpandable) {
			// The helper is told of the restart only for expandable playlists.
			ActivityHelper.onRestart();
			// refresh playlist
			PlaylistStatus pmState = Audio141181_PlaylistManager
					.readStatus(this);
			// EXPANDED runs the expansion again, while SAVED reloads from storage.
			if (pmState == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (pmState == PlaylistStatus.SAVED) {
				long interval = DateUtils.DAY_IN_MILLIS;
				loadPlaylistFromStorage(interval);
			}
		}
	}

	private Parcelable listState;

	@Override
	protected void onRestoreInstanceState(Bundle state) {
		// The base class restores view state first, then the list state is kept for onResume.
		super.onRestoreInstanceState(state);
		// The list state is only kept here. It is applied in onResume, after the adapter has been
		// set.
		this.listState = state.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			// The field is cleared after use, so later resumes do not jump back to an old
			// position.
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHelper.onResume(this);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The list state is captured here and restored in onResume. The saved scroll offset of the
		// track info view is written only while the dialog is showing.
		this.listState = getListView().onSaveInstanceState();
		// The state is also kept in the field, so onResume can reuse it if the activity is not
		// recreated.
		outState.putParcelable("listState", listState);
		if (pendingTrackInfoItem != null) {
			outState.putParcelable("GettingTrackInfo", pendingTrackInfoItem);
		}
		// The bad address is saved so a known failing stream is not fetched again after rotation.
		outState.putString("LastBad7Html", failedTrack);
		outState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		if (showingTrackInfo) {
			if (trackInfoView != null) {
				View scrollView = trackInfoView.findViewById(R.id.scrollview);
				if (scrollView != null) {
					// The value is read from the live view, so rotation reopens the text at the
					// same offset.
					infoScrollY = scrollView.getScrollY();
					outState.putInt("TrackInfoScrollY", infoScrollY);
				}
			}
		}
		outState.putString("TrackInfoTitle", infoTitle);
		outState.putString("TrackInfoAlbum", infoAlbum);
		outState.putString("TrackInfoArtist", infoArtist);
		// The year text is saved under "TrackInfoYear", the key onCreate reads it back from.
		outState.putString("TrackInfoYear", infoGenre);
		outState.putString("TrackInfoShoutcast", infoComment);
		outState.putString("TrackInfoDescription", infoDescription);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		// onCreate restores this and writes it back to the title view.
		outState.putString("StatusText", statusText);
	}

	String statusText;

	@Override
	protected void onStart() {
		super.onStart();
		// The helper is told of the start before binding and before the receivers are set up.
		ActivityHelper.onStart(this);
		getSupportActionBar();

		// bindRequested stops a second bind while the first is still in progress. Both flags are
		// cleared in onStop.
		if (!serviceBound) {
			if (!bindRequested) {
				bindRequested = true;
				// The bind intent is explicit to AudioService. BIND_AUTO_CREATE creates the
				// service if it is not already running.
				Intent i = new Intent(
						"com.mivorio.dev540689.app603002.audio.action.START",
						null, Audio141181.this, AudioService.class);
				i.putExtra(
						"com.mivorio.dev540689.app603002.extra.PLAYER_TYPE",
						0);
				bindService(i, audioServiceConnection,
						Context.BIND_AUTO_CREATE);
			}
		}

		// hook up to listen for AudioService state changes
		if (this.audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
			// Both filters add the default category next to their actions.
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.audioServiceReceiver = new AudioServiceReceiver(this);
			if (this.audioServiceReceiver != null) {
				this.registerReceiver(this.audioServiceReceiver, filter);
			}
		}

		// hook up to listen for PlaylistManagerService state changes
		if (this.playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			this.playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (this.playlistManagerReceiver != null) {
				this.registerReceiver(this.playlistManagerReceiver, filter);
			}
		}

		// The seek bar is refreshed on every start, because the service may have changed playback
		// while the screen was hidden.
		refreshSeekBar();
	}

	@Override
	protected void onStop() {
		// The base class stops first, then saving, cancelling, unbinding and unregistering follow.
		super.onStop();
		// The playlist is saved on stop only when it is expandable, and only when the manager is
		// not already saving or expanding it, so two writes never overlap.
		if (playlistExpandable) {
			// save the playlist unless the manager is already busy with it
			if (!Audio141181_PlaylistManager
					.isSavingOrExpanding(Audio141181.this)) {
				savePlaylist();
			}
		}
		if (loadTask != null) {
			// The task is cancelled and the field dropped, so it cannot report to a stopped
			// screen.
			loadTask.cancel(true);
			loadTask = null;
		}
		if (this.serviceBound) {
			// Unbinding resets both flags, so the next onStart binds again.
			unbindService(audioServiceConnection);
			this.serviceBound = false;
			this.bindRequested = false;
		}

		// unregister audio service receiver
		if (this.audioServiceReceiver != null) {
			// Setting the field to null lets onStart register a fresh receiver next time.
			this.unregisterReceiver(this.audioServiceReceiver);
			this.audioServiceReceiver = null;
		}

		// unregister PlaylistManagerService receiver
		if (this.playlistManagerReceiver != null) {
			this.unregisterReceiver(this.playlistManagerReceiver);
			this.playlistManagerReceiver = null;
		}

		// Cached view references are dropped, so the next update looks the views up again.
		this.trackTitleView = null;
		// refreshSeekBar and resetSeekBar look the seek bar up again.
		this.seekBar = null;
		ActivityHelper.onStop(this);
	}

	/**
	 * The timer runs BlinkVisibilityRunnableAlt. showPausedState starts it, and
	 * resumeProgressDisplay and onDestroy stop it.
	 */
	ControlsTimer progressTicker = new ControlsTimer(new BlinkVisibilityRunnableAlt(this));

	/** Updates the playback progress while a track is playing. */
	Runnable progressUpdater = new ProgressUpdateRunnableAlt(this);

	/**
	 * Refresh the trackTitleView and seekBar views as appropriate.
	 */
	final void refreshSeekBar() {
		// The seek bar is looked up on every call, so the cached reference is always current.
		seekBar = (SeekBar) (findViewById(R.id.seekbar));
		if (seekBar != null) {
			// The seek bar is disabled unless the service is playing this playlist.
			if ((audioService == null) || !isPlayingThisPlaylist()) {
				seekBar.setEnabled(false);
			} else {
				seekBar.setEnabled(true);
				if (audioService.isTrackLoaded()) {

					// The maximum is the service duration. A position or duration of -1 means
					// unknown and shows as 0:00.
					seekBar.setMax(audioService.getDuration());

					// The title is set only when no title view is cached, as after playTrackAt or
					// onStop cleared it.
					if (this.trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					// Example: position 65000 sets progress 65000 against the maximum from
					// getDuration, and -1 gives 0 and "0:00".
					int pos = audioService.getCurrentPosition();
					if (pos != -1) {
						seekBar.setProgress(pos);
						setCurrentTime(TimeFormat.format(pos));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00"); //$NON-NLS-1$
					}

					// Duration is read a second time for the label, and -1 gives "0:00".
					int total = audioService.getDuration();
					if (total != -1) {
						setTotalTime(TimeFormat.format(total));
					} else {
						setTotalTime("0:00"); //$NON-NLS-1$
					}

					if (audioService.isPlaying()) {
						// One progress update is scheduled a second later, only while playing.
						// Repeats must come from the updater itself.
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A new listener is set on every refresh, replacing the previous one.
				seekBar.setOnSeekBarChangeListener(new SeekBarListenerAlt(this));
				// Both buttons follow the service's playing flag, the same one that scheduled the
				// updater above.
				updatePlayPauseButtons(audioService.isPlaying());
			}
		}
	}

	/**
	 * Starts a service to save the playlist to internal storage.
	 */
	final void savePlaylist() {
		// The manager saves to the same file name that loading reads.
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.action.SAVE",
				null, this, Audio141181_PlaylistManager.class);
		intent.putExtra(
				"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
				"Audio141181_playlist.json");
		// The manager reads the playlist from this static slot, so it must be set before the
		// service starts.
		Audio141181_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	/**
	 * Starts a service to expand the playlist from the track resources.
	 */
	final void expandPlaylist() {
		// The application context is used for the intent. The result arrives as an EXPANDED
		// broadcast.
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141181.PlaylistManager.action.EXPAND",
				null, this.getApplicationContext(), Audio141181_PlaylistManager.class);
		// The initial playlist has no tracks. The manager fills it from the resource ids passed
		// below and saves the result when done.
		Playlist initialPlaylist = new PlaylistExpander(this)
				.setId("Audio141181/playlist_603002_540689_141181")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlaylistMode()).setRepeatMode(getRepeatMode())
				.setOwnerClassName(this.getClass().getName()).build();
		// A null build shows a message instead of starting the manager.
		if (initialPlaylist != null) {
			Audio141181_PlaylistManager
					.setCurrentPlaylist(initialPlaylist);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio141181_track_files);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio141181_track_titles);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio141181_track_descriptions);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio141181_track_types);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
					"Audio141181_playlist.json");
			// Asks the manager to save after expanding, which is why the EXPANDED branch does not
			// call savePlaylist.
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);
		} else {
			// When no playlist can be built, a message is shown and the list keeps the playlist it
			// already had.
			Toast.makeText(this, R.string.unable_to_expand_playlist,
					Toast.LENGTH_LONG).show();
			// The list is redrawn with the playlist it already had.
			updateListAdapter(getListView());
		}
	}

	/**
	 * Begins playing the track at the given position on the current playlist.
	 * 
	 * @param positionInList
	 *            the track index
	 */
	void playTrackAt(int positionInList) {
		// A null playlist skips setting the index, but the adapter lookup below still runs.
		if (this.playlist != null) {
			// The playlist's current index is set before the adapter lookup, so it changes even if
			// the service is not bound.
			this.playlist.setCurrentIndex(positionInList);
		}
		// A null item or an unbound service skips playback entirely.
		AudioItem audio = (AudioItem) getListAdapter().getItem(positionInList);
		if ((audio != null) && (audioService != null)) {
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
			// Auto-advance is turned off for a track the user picks.
			audioService.setAutoAdvance(false);
			Intent intent = new Intent(audioService.getPlayAction(), null,
					this, audioService.getClass());
			intent.putExtra(
					"com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
					positionInList);
			startService(intent);
			// The title view is cleared so the next refresh picks up the new track's title.
			trackTitleView = null;
			// When unbound, the play intent is reused to bind, and the seek bar is refreshed later
			// by the connection. When bound, it is refreshed now.
			if (!serviceBound) {
				bindRequested = true;
				// BIND_AUTO_CREATE binds with the play intent. Refreshing then waits for the
				// connection.
				bindService(intent, audioServiceConnection,
						Context.BIND_AUTO_CREATE);
			} else {
				refreshSeekBar();
			}
		}
	}

	private ImageView backgroundImage;

	/**
	 * Added to adapter row positions to get playlist indices in clicks and context menus. As a
	 * field with no initializer it starts at 0, so rows and indices match.
	 */
	private int listOffset;

	/**
	 * Looked up by refreshSeekBar and resetSeekBar, and set to null in onStop.
	 */
	SeekBar seekBar;

	/**
	 * Null makes refreshSeekBar set the title from the service's now-playing text.
	 */
	private TextView trackTitleView;

	TextView currentTimeView;

	private ImageButton playButton, pauseButton;

	private TextView totalTimeView;

	/**
	 * True only with a bound service and a local playlist that is the same playlist as the
	 * service's. The other checks rely on this to skip their own null checks.
	 */
	final boolean isPlayingThisPlaylist() {
		return (audioService != null)
				&& (playlist != null && playlist.isSamePlaylist(audioService
						.getPlaylist()));
	}

	final PlayOrder getPlaylistMode() {
		// Preferences override everything else. The playlist, then the service, then SEQUENTIAL
		// are used only when preferences cannot be read.
		PlayOrder stored = null;
		SharedPreferences prefs = this.getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			// When preferences can be read, stored is never null, so the fallbacks below apply
			// only without preferences. An unknown stored name makes valueOf throw.
			stored = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", //$NON-NLS-1$
					PlayOrder.SEQUENTIAL.name()));
		}
		// Example: with no preferences and no playlist but a bound service, the service's order is
		// returned.
		if (stored == null) {
			if (playlist != null) {
				stored = playlist.getPlayOrder();
			} else if (audioService != null) {
				stored = this.audioService.getPlayOrder();
			} else {
				stored = PlayOrder.SEQUENTIAL;
			}
		}
		return stored;
	}

	final RepeatMode getRepeatMode() {
		RepeatMode stored = null;
		SharedPreferences prefs = this.getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			// A missing entry defaults to OFF, and an unknown stored name makes valueOf throw.
			stored = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", //$NON-NLS-1$
					RepeatMode.OFF.name()));
		}
		if (stored == null) {
			if (playlist != null) {
				stored = playlist.getRepeatMode();
			} else if (audioService != null) {
				stored = this.audioService.getRepeatMode();
			} else {
				stored = RepeatMode.OFF;
			}
		}
		return stored;
	}

	private void saveListPosition() {
		// The first visible row and its pixel offset together let updateListAdapter restore the
		// exact scroll.
		int listIndex = this.getListView().getFirstVisiblePosition();
		View listTopView = this.getListView().getChildAt(0);
		// The top offset of the first visible child lets the list return to the same pixel
		// position, not just the same row.
		int listTop = (listTopView == null) ? 0 : listTopView.getTop();
		SharedPreferences state = getPreferences(MODE_PRIVATE);
		if (state != null) {
			SharedPreferences.Editor editor = state.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				if (playlist != null) {
					// The player state and current track are stored alongside the scroll position.
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes synchronously, so the values are stored before onPause returns.
				editor.commit();
			}
		}
	}

	final void setTrackTitle(String title) {
		// statusText is set even when the view is missing, so it is still saved in
		// onSaveInstanceState.
		statusText = title;
		if (trackTitleView == null) {
			trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(title);
		}
	}

	final void setCurrentTime(String time) {
		// The view is cached after the first successful lookup, so later calls skip findViewById.
		if (currentTimeView == null) {
			currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(time);
		}
	}

	private void setTotalTime(String time) {
		if (totalTimeView == null) {
			totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(time);
		}
	}

	/**
	 * Updates the local and service playlists, then the indicator, the preference and a toast.
	 */
	private void setPlaylistMode(PlayOrder state, String message) {
		if (playlist != null) {
			playlist.setPlayOrder(state);
			if (state == PlayOrder.SHUFFLE) {
				// Switching to shuffle reshuffles the local playlist. The service's copy is
				// shuffled only when its order differs from the local one, so both play the same
				// order.
				playlist.shuffle();
			}
		}
		// The service's playlist is changed directly when the service has one.
		Playlist appState = null;
		if (audioService != null) {
			appState = audioService.getPlaylist();
		}
		if (appState != null) {
			appState.setPlayOrder(state);
			if (state == PlayOrder.SHUFFLE) {
				// With no local playlist, the service's copy is always shuffled.
				if (playlist != null ? !appState.equals(playlist) : true) {
					appState.shuffle();
				}
			}
		}
		// The indicator shows the new state whether or not any playlist exists.
		updateShuffleIndicator(state);
		SharedPreferences prefs = this.getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				// Saved under the key getPlaylistMode reads, so the choice persists.
				editor.putString("PLAYLIST_MODE", state.name()); //$NON-NLS-1$
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	private void updateShuffleIndicator(PlayOrder state) {
		// Unknown states show the off icon, the same as SEQUENTIAL.
		ImageView shuffleImage = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleImage != null) {
			switch (state) {
			case SEQUENTIAL:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				shuffleImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}

	private void setRepeatMode(RepeatMode state, String message) {
		// Repeat needs no reshuffle, so the service and the local playlist simply take the same
		// mode.
		if (audioService != null) {
			this.audioService.setRepeatMode(state);
		}
		if (playlist != null) {
			playlist.setRepeatMode(state);
		}
		updateRepeatIndicator(state);
		SharedPreferences prefs = this.getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity",
				Context.MODE_PRIVATE);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", state.name()); //$NON-NLS-1$
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			showToast(message);
		}
	}

	private void updateRepeatIndicator(RepeatMode state) {
		// The icon is looked up on every call, so updates work even after view references were
		// cleared.
		ImageView repeatImage = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatImage != null) {
			switch (state) {
			case OFF:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			default:
				repeatImage.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}

	private void updatePlayPauseButtons(boolean isPlaying) {
		// Example: playing is true but the service holds another playlist, so play stays visible
		// and pause hidden.
		boolean playThisPlaylist = isPlaying && isPlayingThisPlaylist();
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playThisPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playThisPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	private void showToast(String message) {
		// Null or empty messages show nothing.
		if ((message != null) && (message.length() > 0)) {
			if (statusToast == null) {
				// One toast is reused, so a new message replaces the one showing instead of
				// queueing behind it.
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (statusToast != null) {
				statusToast.setText(message);
				statusToast.show();
			}
		}
	}

	/**
	 * Clears the pending track info request and posts the result to the UI
	 * thread.
	 */
	void postTrackInfo(AudioItem targetTrack, PlaybackResult metadata) {
		// Both fields are cleared first, so a new request can start while the result is being
		// posted.
		infoTask = null;
		pendingTrackInfoItem = null;
		if (uiHandler != null) {
			// Posting moves the dialog work onto the UI thread through the handler.
			uiHandler.post(new PlayTrackRunnableAlt(this, targetTrack, metadata));
		}
	}

	/**
	 * Fills the track info fields from the item and its stream metadata.
	 */
	void setTrackInfo(AudioItem item, PlaybackResult metadata) {
		// Empty metadata is detected by identity with the shared empty result. Artist, album and
		// year are always cleared for streams.
		if (metadata != null && metadata != PlaybackResult.empty()) {
			// Lines are joined with the system's line separator.
			String lineSeparator = System.getProperty("line.separator");
			if (metadata.getSongTitle().length() > 0) {
				// The stream's song title goes under the item title, separated by a blank line.
				infoTitle = item.getTitle() + lineSeparator + lineSeparator
						+ metadata.getSongTitle();
			} else {
				infoTitle = item.getTitle();
			}
			// A non-zero status reads online and 0 reads offline, followed by listeners, peak,
			// maximum and bitrate on separate lines.
			infoComment = new StringBuilder()
					.append(metadata.getStatus() != 0 ? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							metadata.getCurrentListeners(),
							metadata.getUniqueListeners()))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							metadata.getPeakListeners()))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							metadata.getMaxListeners()))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							metadata.getBitrate())).toString();
		} else {
			infoTitle = item.getTitle();
			infoComment = "";
		}
		// These three are always cleared, so the dialog hides their rows.
		infoArtist = "";
		infoAlbum = "";
		infoGenre = "";
		// The description comes from the item, whatever metadata was received.
		infoDescription = item.getDescription();
	}

	/**
	 * Returns true if the cached file for the given uri exists.
	 */
	boolean isCachedFilePresent(String uri) {
		// A null or empty address, or an unbound cache service, counts as not cached.
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Hands the new playlist to the audio service, keeping the service's
	 * current track selected when it is part of the new playlist.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		// Does nothing when either the service or the new playlist is null.
		if (audioService != null && newPlaylist != null) {
			Playlist current = audioService.getPlaylist();
			if (current != null) {
				// checkState runs before the comparison.
				Playlist.checkState();
				// If the service playlist differs from the old one, the update applies only when
				// the new playlist is the same list. Otherwise the service keeps its own playlist
				// untouched.
				if (!current.equals(playlist)) {
					if (!current.isSamePlaylist(newPlaylist)) {
						return;
					}
					// The service's own index is tried first.
					int position = current.getCurrentIndex();
					// When the service's index does not point at its current item, that item is
					// found in the new playlist, first by item and then by address. An invalid
					// result leaves the index unchanged.
					if (position == -1
							|| !AudioItem.isSameItem(current.getItem(position),
									audioService.getCurrentItem())) {
						AudioItem item = audioService.getCurrentItem();
						if (item != null) {
							// Example: if the current item sits at index 5 of the new playlist,
							// the search returns 5 and the index is set to 5.
							position = newPlaylist.indexOf(item);
							if (position == -1) {
								position = newPlaylist.indexOfUri(item.getUri());
							}
						} else {
							position = -1;
						}
					}
					// Example: a result of -1 fails the check, and the new playlist keeps its own
					// index.
					if (newPlaylist.isValidIndex(position)) {
						newPlaylist.setCurrentIndex(position);
					}
				}
				// The new playlist takes the service's player state, so the rows show playing or
				// paused correctly.
				newPlaylist.setPlayerState(audioService.getPlayerState());
			}
			// Applied whether or not the service had a playlist, unless the early return above
			// ran.
			audioService.setPlaylist(newPlaylist);
			audioService.applyPlaylist();
		}
	}

	void resumeProgressDisplay() {
		// Blinking is stopped and the time is made visible. This has no effect until the
		// current-time view has been looked up.
		if (progressTicker != null && currentTimeView != null) {
			// Stops the blink timer first, so it cannot hide the view again afterwards.
			progressTicker.stop();
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}

	/** Starts the time blinking while playback is paused. */
	void showPausedState() {
		if (progressTicker != null) {
			// A null timer skips the blink.
			progressTicker.start();
		}
	}

	void resetSeekBar() {
		// The seek bar is looked up lazily, since onStop may have cleared it.
		if (seekBar == null) {
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}
		// The time label is reset even without a seek bar.
		setCurrentTime("0:00"); //$NON-NLS-1$
	}

	/** Shows the stored shuffle and repeat modes on their indicators. */
	void onAudioServiceReady() {
		// The indicators are read from preferences, the source the toggles write to.
		updateShuffleIndicator(getPlaylistMode());
		updateRepeatIndicator(getRepeatMode());
	}

	/** Clears the pending sync after it ran. */
	void scrollToCurrentTrack() {
		// Clears only the flag, with no scroll performed here.
		pendingListSync = false;
	}

	/** Drops the cache service when its connection is lost. */
	void onCacheServiceLost() {
		// isCachedFilePresent then treats every address as not cached.
		audioCacheService = null;
	}

	/** The track info dialog opens scrolled to the top. */
	void prepareTrackInfoDialog() {
		// Resets the stored offset, so a new dialog does not reuse the last scroll.
		infoScrollY = 0;
	}

	/**
	 * Records the stream whose info was shown, so its stats are not fetched again.
	 */
	void onTrackInfoShown(String uri) {
		// Example: after this call with "u", a later request for "u" makes isNewHtml false and
		// posts an empty result.
		failedTrack = uri;
	}
}
