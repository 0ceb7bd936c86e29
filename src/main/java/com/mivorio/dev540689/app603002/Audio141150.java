/*
 * Runs the playlist screen: a list of tracks with play, pause, previous, next, shuffle and repeat
 * controls, a track-info dialog and per-track context actions. Playback goes through a bound
 * AudioService. The activity binds in onStart, sends commands as startService intents, and learns
 * of state changes through three receivers that it registers in onStart and drops in onStop. The
 * playlist is either built directly from resource arrays in onCreate or comes from the playlist
 * manager service, which loads it from a JSON file or expands it from the arrays and reports back
 * by broadcast. Shuffle and repeat choices live in shared preferences and are reapplied to every
 * list the screen receives.
 */
package com.mivorio.dev540689.app603002;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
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
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("deprecation")
public class Audio141150 extends SherlockListActivity implements
		View.OnClickListener {

	/**
	 * Ids passed to showDialog and handled by onCreateDialog and onPrepareDialog: 2 is the
	 * track-info dialog and 3 the progress dialog shown while the info is fetched.
	 */
	private static final int FIND_TRACK_INFO_DIALOG_ID = 3;
	private static final int BAD_8_TRACK_INFO_DIALOG_ID = 2;

	/**
	 * Bundle keys under which onSaveInstanceState stores the info dialog's text, so that onCreate
	 * can refill the fields after recreation.
	 */
	private static final String TRACK_INFO_TITLE_KEY = "TrackInfoTitle";

	private static final String TRACK_INFO_ALBUM_KEY = "TrackInfoAlbum";
	private static final String TRACK_INFO_ARTIST_KEY = "TrackInfoArtist";
	private static final String TRACK_INFO_YEAR_KEY = "TrackInfoYear";
	private static final String TRACK_INFO_STATION_KEY = "TrackInfoShoutcast";

	/**
	 * Key for the info dialog's scroll offset; it is written only while the dialog is showing.
	 */
	private static final String TRACK_INFO_SCROLL_Y_KEY = "TrackInfoScrollY";

	/**
	 * Key for lastBadHtml, the URI that isDifferentHtml compares a live stream with before
	 * querying it.
	 */
	private static final String LAST_BAD_8_HTML_KEY = "LastBad7Html";

	/**
	 * Key for pendingTrack; its presence on restore makes onCreate treat a dialog as open.
	 */
	private static final String GETTING_TRACK_INFO_KEY = "GettingTrackInfo";

	/**
	 * Display rotation captured at the end of onCreate; it is -1 until then.
	 */
	private int lastRotation = -1;

	/**
	 * Shared by every instance, so it is created once per process rather than per activity.
	 */
	private static ActionBarHelper sActionBarHelper = new ActionBarHelper();

	static boolean sActionBarHelperEnabled = true;

	/**
	 * Set in onRetainNonConfigurationInstance and cleared at the end of onPause.
	 */
	private boolean retainingInstance;

	private static final String SHOWING_TRACK_INFO_KEY = "ShowingTrackInfo";

	private static final String TRACK_INFO_DESCRIPTION_KEY = "TrackInfoDescription";

	/**
	 * -1 means the theme has not been looked up yet; onCreate fills it from MenuHelper.
	 */
	int themeId = -1;

	/**
	 * Whether the info dialog is up. It is saved and restored with the instance state, and in
	 * onCreate it decides whether the playlist load may use a 24-hour maximum age.
	 */
	boolean showingTrackInfo;

	private View trackInfoView;

	private TextView trackTitleView;

	TextView currentTimeView;

	private TextView totalTimeView;

	/**
	 * refreshPlaybackUi looks this up again on each call and onStop nulls it, so every user checks
	 * for null.
	 */
	SeekBar seekBar;

	/**
	 * Null before the service is bound and again after onDestroy, so every use is guarded.
	 */
	AudioService audioService;

	/**
	 * May be null; the cache actions then fall back to startService intents aimed at
	 * AudioCacheService.
	 */
	AudioCacheService audioCacheService;

	boolean audioCacheBound;

	AudioCacheStore playlistTask;

	private CacheStateUpdateTask expandTask;

	private Audio141150$PlaylistManagerReceiver playlistManagerReceiver;

	private Audio141150$AudioServiceReceiver audioServiceReceiver;

	private Audio141150$SetRingtoneReceiver setRingtoneReceiver;

	private StreamType streamType = StreamType.STREAM;

	private Toast toast = null;

	private boolean ringtoneMenuEnabled = true;

	private boolean notificationMenuEnabled = true;

	private boolean alarmMenuEnabled = true;

	private boolean shareMenuEnabled = true;

	private boolean shareActionEnabled = true;

	boolean playbackPending = false;

	/**
	 * Scroll offset of the info dialog, captured from the live ScrollView when the state is saved
	 * and read back in onCreate.
	 */
	int trackInfoScrollY;

	/**
	 * Added to list positions to get playlist indices. It is never assigned, so it stays 0 and
	 * positions equal indices.
	 */
	private int listOffset;

	/**
	 * The running info lookup; it is cleared when a result is applied and cancelled in onDestroy.
	 */
	TrackInfoTask infoTask;

	private ImageButton playButton;

	private ImageButton pauseButton;

	/**
	 * Created during field initialisation, so it is bound to the activity's thread; info results
	 * are posted through it.
	 */
	private final Handler uiHandler = new Handler();

	/**
	 * The item whose info is requested. The context menu sets it before showDialog, and
	 * onPrepareDialog reads it.
	 */
	AudioItem pendingTrack;

	/**
	 * Volatile, so a value written on another thread is seen by the UI thread.
	 */
	volatile String lastBadHtml;

	/**
	 * Text for the info dialog; a null or empty field hides its heading, rule and value.
	 */
	String trackInfoTitle;

	String trackInfoAlbum;

	String trackInfoArtist;

	String trackInfoYear;

	String trackInfoShoutcast;

	String trackInfoDescription;

	/**
	 * True when the resource arrays need expansion by the playlist manager. The list then arrives
	 * by broadcast and is saved on stop.
	 */
	private boolean playlistExpandable;

	/**
	 * When set, updateListAdapter may start track 0 once; onCreate clears it.
	 */
	boolean pendingSelectionSync;

	Playlist playlist;

	private ImageView backgroundImage;

	/**
	 * List scroll parcel taken in onRestoreInstanceState and applied once in onResume, after the
	 * adapter exists.
	 */
	private Parcelable listState;

	/**
	 * Tracks whether the service connection is live; onStop unbinds only when it is true.
	 */
	boolean serviceConnected = false;

	/**
	 * Keeps onStart from binding a second time while an earlier bind is still outstanding; it is
	 * reset when onStop unbinds.
	 */
	private boolean bindRequested = false;

	private ServiceConnection audioConnection = new PlaybackServiceConnection2(this);

	private ServiceConnection cacheConnection = new CacheServiceConnection2(this);

	/**
	 * Started while playback is paused and stopped in the other states and in onDestroy.
	 */
	ControlsTimer controlsFader = new ControlsTimer(new ControlsFaderListener(this));

	/**
	 * Posted on the seek bar one second ahead by refreshPlaybackUi while the service is playing.
	 */
	Runnable progressUpdater = new ProgressRunnable2(this);

	/**
	 * Saves list scroll, any pending lookup, the dialog text and scroll offset, the spinner flags
	 * and the shown title, so onCreate can rebuild the screen after recreation.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		listState = getListView().onSaveInstanceState();
		outState.putParcelable("listState", listState);
		if (pendingTrack != null) {
			outState.putParcelable(GETTING_TRACK_INFO_KEY, pendingTrack);
		}
		outState.putString(LAST_BAD_8_HTML_KEY, lastBadHtml);
		outState.putBoolean(SHOWING_TRACK_INFO_KEY, showingTrackInfo);
		// The offset is read from the live view only while the dialog is showing; otherwise the
		// key is left out and restores as 0.
		if (showingTrackInfo && trackInfoView != null) {
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null) {
				trackInfoScrollY = scrollView.getScrollY();
				outState.putInt(TRACK_INFO_SCROLL_Y_KEY, trackInfoScrollY);
			}
		}
		outState.putString(TRACK_INFO_TITLE_KEY, trackInfoTitle);
		outState.putString(TRACK_INFO_ALBUM_KEY, trackInfoAlbum);
		outState.putString(TRACK_INFO_ARTIST_KEY, trackInfoArtist);
		outState.putString(TRACK_INFO_YEAR_KEY, trackInfoYear);
		outState.putString(TRACK_INFO_STATION_KEY, trackInfoShoutcast);
		outState.putString(TRACK_INFO_DESCRIPTION_KEY, trackInfoDescription);
		// Carries a spinner request made before the menu existed across recreation, so the new
		// menu can show it.
		outState.putBoolean("StartProgressWhenActionReady", startProgressWhenReady);
		outState.putBoolean("NeedRefreshAction", needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", playlistExpandable);
		outState.putString("StatusText", statusText);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		listState = savedInstanceState.getParcelable("listState");
	}

	@Override
	protected void onPause() {
		ActivityHelper.onPause(this);
		super.onPause();

		saveListPosition();
		
		retainingInstance = false;
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Records the first visible row and its pixel offset, plus the playlist's player state and
	 * current index, in the activity's private preferences. An empty list stores offset 0; row 5
	 * scrolled up by 20 pixels stores listIndex 5 and listTop -20.
	 */
	private void saveListPosition() {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View firstChild = getListView().getChildAt(0);
		int top = firstChild == null ? 0 : firstChild.getTop();
		SharedPreferences prefs = getPreferences(0);
		if (prefs != null) {
			SharedPreferences.Editor editor = prefs.edit();
			if (editor != null) {
				editor.putInt("listIndex", firstVisiblePosition);
				editor.putInt("listTop", top);
				if (playlist != null) {
					editor.putString("playerState", playlist.getPlayerState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				// commit writes synchronously, so updateListAdapter reads the new values straight
				// away.
				editor.commit();
			}
		}
	}

	/**
	 * Creates the adapter on the first call and afterwards only swaps the playlist into it, then
	 * scrolls to the position saved by saveListPosition. A null view skips everything, including
	 * the pending start.
	 */
	void updateListAdapter(ListView view) {
		if (view != null) {
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, R.layout.audio_list_row_audio141150));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
				}
			}
			
			SharedPreferences prefs = getPreferences(0);
			if (prefs != null) {
				int listIndex = prefs.getInt("listIndex", 0);
				int listTop = prefs.getInt("listTop", 0);
				// setSelectionFromTop places the row listTop pixels from the top, so 5 and -20
				// brings back a half-scrolled row 5.
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			
			// Runs only with a playlist and a bound service present, and at most once per setting
			// of pendingSelectionSync.
			if (pendingSelectionSync && playlist != null && audioService != null) {
				boolean matchesPlaylist = playlist.isSamePlaylist(audioService.getPlaylist());
				// Plays track 0 when the service is stopped, or when it is paused on a playlist
				// other than this one.
				if (audioService.isStopped()
						|| (audioService.isPaused() && !matchesPlaylist)) {
					playTrack(0);
				}
				pendingSelectionSync = false;
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.audio_list);
		// The stub is filled with the controls layout; if inflation yields nothing, the stub is
		// hidden.
		ViewStub stub = (ViewStub) findViewById(R.id.music_controls);
		if (stub != null) {
			stub.setLayoutResource(R.layout.music_controls);
			stub.setInflatedId(-1);
			View inflated = stub.inflate();
			if (inflated == null) {
				stub.setVisibility(View.GONE);
			} else {
				TextView titleView = (TextView) inflated
                        .findViewById(R.id.track_title);
				if (titleView != null) {
					// If ColorParser throws IllegalArgumentException, the title keeps the colour
					// from its layout.
					try {
						titleView.setTextColor(ColorParser.parse("#bebebe"));
					} catch (IllegalArgumentException e) {
					}
				}
			}
		}
        
		// Each control routes to onClick, which tells them apart by view id.
		if (playButton == null) {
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
        
        View shuffleButton = findViewById(R.id.indicator_shuffle_box);
        if (shuffleButton != null) {
            shuffleButton.setOnClickListener(this);
        }
        
        View repeatButton = findViewById(R.id.indicator_repeat_box);
        if (repeatButton != null) {
            repeatButton.setOnClickListener(this);
        }
		
		final ActionBar bar;
		// The theme is looked up only once; later onCreate calls keep the existing value.
		if (themeId == -1) {
			themeId = MenuHelper.getThemeId(this);
		}

		bar = getSupportActionBar();
		if (bar != null) {
			MenuHelper.configureActionBar(bar, sActionBarHelper.shouldUseHomeAsUp(this, "list"));
		}
		
		ListView view = getListView();
		registerForContextMenu(view);
		
		backgroundImage = (ImageView)findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.load(backgroundImage, getResources(), R.drawable.audio141150_background_image);
		}
		
		View backgroundFrosting = findViewById(R.id.background_frosting);
		if (backgroundFrosting != null) {
			backgroundFrosting.setBackgroundColor(2134061875);
		}

		boolean showDialog = false;
		
		// Restores the dialog state and title saved by onSaveInstanceState; a fresh start skips
		// all of this.
		if (savedInstanceState != null) {
			showingTrackInfo = savedInstanceState.getBoolean(
					SHOWING_TRACK_INFO_KEY);
			lastBadHtml = savedInstanceState.getString(LAST_BAD_8_HTML_KEY);
			String msg = "got mLastBad7Html: " + lastBadHtml;

			pendingTrack = savedInstanceState
					.getParcelable(GETTING_TRACK_INFO_KEY);
			// A pending info lookup or an open info dialog both count as a dialog to bring back,
			// which changes the maximum age passed to loadPlaylist.
			showDialog = pendingTrack != null ? true : showingTrackInfo;
			trackInfoTitle = savedInstanceState.getString(TRACK_INFO_TITLE_KEY);
			trackInfoAlbum = savedInstanceState
					.getString(TRACK_INFO_ALBUM_KEY);
			trackInfoArtist = savedInstanceState
					.getString(TRACK_INFO_ARTIST_KEY);
			trackInfoYear = savedInstanceState.getString(TRACK_INFO_YEAR_KEY);
			trackInfoShoutcast = savedInstanceState
					.getString(TRACK_INFO_STATION_KEY);
			trackInfoDescription = savedInstanceState
					.getString(TRACK_INFO_DESCRIPTION_KEY);
			trackInfoScrollY = savedInstanceState.getInt(TRACK_INFO_SCROLL_Y_KEY, 0);
			statusText = savedInstanceState.getString("StatusText");
			// Shows the restored title before the service is bound, so the screen does not flash
			// the default text.
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			startProgressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		}

		pendingSelectionSync = false;
        // While the manager is idle, this decides between a managed list and one built here. While
        // the manager is already loading or expanding, the screen waits for its broadcast rather
        // than sending a second request.
        if (!Audio141150_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this,
					R.array.Audio141150_track_types,
					R.array.Audio141150_track_files);
			if (playlistExpandable) {
				needRefreshAction = true;
				// Passes a maximum age of 86400000 ms (24 hours) normally, or 0 when a dialog is
				// being restored.
				loadPlaylist(!showingTrackInfo && !showDialog ? 86400000L : 0L);
			} else {
				// Non-expandable lists are built synchronously from the four resource arrays with
				// the stored modes and shown at once.
				PlaylistExpander builder = new PlaylistExpander(this);
				playlist = builder
						.setId("Audio141150/playlist_603002_540689_141150").setResources(
								this,
								R.array.Audio141150_track_files,
								R.array.Audio141150_track_titles,
								R.array.Audio141150_track_descriptions,
								R.array.Audio141150_track_types).setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwnerClassName(getClass().getName()).build();
				updateListAdapter(view);
			}
		} else {
			// On a fresh start the expandable flag is recomputed; after recreation it was already
			// read from the bundle.
			if (savedInstanceState == null) {
				playlistExpandable = Playlist.isExpandable(this,
						R.array.Audio141150_track_types,
						R.array.Audio141150_track_files);
				needRefreshAction = playlistExpandable;
			}
			if (Audio141150_PlaylistManager.isExpanding(this)) {
				// The PlaylistManager is currently expanding the playlist.
				showRefreshProgress();
			}
		}
		
		// Volume keys on this screen adjust the music stream.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		ActivityHelper.onCreate(this, (LinearLayout) findViewById(R.id.contentLayout));
		UiHelper.init(this);
		// Rotation is sampled after the layout work, from the default display.
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null) {
			lastRotation = display.getRotation();
		}
	}

	/**
	 * Asks the playlist manager to read Audio141150_playlist.json with the given maximum age. The
	 * result reaches playlistManagerReceiver as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeMillis) {
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.action.LOAD",
				null, this, Audio141150_PlaylistManager.class);
		intent.putExtra(
				"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
				"Audio141150_playlist.json");
		intent.putExtra(
				"com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS",
				maxAgeMillis);
		startService(intent);
	}

	/**
	 * Set when a spinner is requested before the refresh item exists; onCreateOptionsMenu shows
	 * the spinner then and clears the flag.
	 */
	private boolean startProgressWhenReady;

	/**
	 * Whether the options menu keeps its refresh item; only expandable lists set it.
	 */
	private boolean needRefreshAction;

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);
		getSupportActionBar();
		final int themeIndex = themeId;
		streamType = PodcastPreferences.getStreamType(this);
		// A second onStart before the connection reports back does not bind again.
		if (!serviceConnected && !bindRequested) {
			bindRequested = true;
			// The bind intent carries the START action and player type 0.
			Intent stop = new Intent(
					"com.mivorio.dev540689.app603002.audio.action.START", null, this,
					AudioService.class);
			stop.putExtra(
					"com.mivorio.dev540689.app603002.extra.PLAYER_TYPE",
					0);
			bindService(stop, audioConnection, Context.BIND_AUTO_CREATE);
		}
		// Receivers are registered only when their field is null, and onStop nulls them, so each
		// start registers each receiver exactly once.
		if (audioServiceReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Audio141150$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, filter);
			}
		}
		if (setRingtoneReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
			filter.addAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Audio141150$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, filter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter filter = new IntentFilter(
					"com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.broadcast.PLAYLIST_LOADED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.broadcast.PLAYLIST_SAVED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			filter.addAction("com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Audio141150$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, filter);
			}
		}
		
		// Before the bind completes, audioService is still null, so this only disables the seek
		// bar.
		refreshPlaybackUi();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Skipping the save while the manager is busy avoids sending a second request on top of
		// one that is already running.
		if (playlistExpandable && !Audio141150_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (expandTask != null) {
			expandTask.cancel(true);
			expandTask = null;
		}
		if (serviceConnected) {
			unbindService(audioConnection);
			serviceConnected = false;
			bindRequested = false;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// Dropping these forces setTrackTitle and refreshPlaybackUi to look the views up again on
		// the next start.
		trackTitleView = null;
		seekBar = null;
		hideRefreshProgress();
		ActivityHelper.onStop(this);
	}

	/**
	 * The intent carries only the file name, so the list is published as the manager's static
	 * current playlist before SAVE starts.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.action.SAVE",
				null, this, Audio141150_PlaylistManager.class);
		intent.putExtra(
				"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
				"Audio141150_playlist.json");
		Audio141150_PlaylistManager.setCurrentPlaylist(playlist);
		startService(intent);
	}

	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
		super.onDestroy();
		controlsFader.stop();
		AudioService tempService = audioService;
		
		if (infoTask != null) {
			infoTask.cancel(true);
			infoTask = null;
		}
		pendingTrack = null;
		audioService = null;
		if (backgroundImage != null) {
            backgroundImage.setImageDrawable(null);
		    backgroundImage.setBackgroundDrawable(null);
		    backgroundImage = null;
        }
	}
	
	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService tempService = audioService;
	}

	@Override
	protected void onListItemClick(ListView listView, View itemView, int position, long id) {
		int trackIndex = listOffset + position;
		if (trackIndex >= 0) {
			playTrack(trackIndex);
		}
		super.onListItemClick(listView, itemView, position, id);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = false;
		final MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.audio_list_options_menu, menu);
		MenuItem menuItem;
		if (shareActionEnabled) {
			menuItem = menu.findItem(R.id.share);
			if (menuItem != null) {
				ShareActionProvider provider = (ShareActionProvider)menuItem.getActionProvider();
				if (provider != null) {
					provider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = buildShareIntent();
					provider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		inflater.inflate(R.menu.default_options_menu, menu);
		// A spinner requested before the menu existed is shown now that refreshMenuItem is
		// available.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (startProgressWhenReady) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		result = super.onCreateOptionsMenu(menu);
		return result;
	}

	/**
	 * Null until the menu is built, or when refresh was removed; showRefreshProgress defers
	 * through startProgressWhenReady while it is null.
	 */
	private MenuItem refreshMenuItem;

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem shuffleMenuItem = menu.findItem(R.id.shuffle_mode);
		if (shuffleMenuItem != null) {
			SubMenu shuffleSubMenu = shuffleMenuItem.getSubMenu();
			if (shuffleSubMenu != null) {
				int shuffleMenuId = R.id.shuffle_mode_on;
				PlayOrder currentMode = getShuffleMode();
				if (currentMode == PlayOrder.SEQUENTIAL) {
					shuffleMenuId = R.id.shuffle_mode_off;
				}
				MenuItem shuffleMenuItem2 = shuffleSubMenu.findItem(shuffleMenuId);
				if (shuffleMenuItem2 != null) {
					shuffleMenuItem2.setChecked(true);
				}
			}
		}
		MenuItem repeatMenuItem = menu.findItem(R.id.repeat_mode);
		if (repeatMenuItem != null) {
			SubMenu repeatSubMenu = repeatMenuItem.getSubMenu();
			if (repeatSubMenu != null) {
				int repeatMenuId;
				RepeatMode currentMode = getRepeatMode();
				switch (currentMode) {
				case OFF:
					repeatMenuId = R.id.repeat_mode_off;
					break;
				case ONE_TRACK:
					repeatMenuId = R.id.repeat_mode_single;
					break;
				case ALL_TRACKS:
					repeatMenuId = R.id.repeat_mode_all;
					break;
				default:
					repeatMenuId = R.id.repeat_mode_off;
					break;
				}
				MenuItem repeatMenuItem2 = repeatSubMenu.findItem(repeatMenuId);
				if (repeatMenuItem2 != null) {
					repeatMenuItem2.setChecked(true);
				}
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Last text passed to setTrackTitle, kept even when the view is missing, so it can be saved
	 * and compared with the no-track string.
	 */
	String statusText;

	/**
	 * Rebinds the seek bar to the service. The bar is enabled only while the service plays this
	 * screen's list, and it copies max, position, times and play/pause state from the service. A
	 * position or duration of -1 shows 0:00.
	 */
	final void refreshPlaybackUi() {
		
		seekBar = (SeekBar) findViewById(R.id.seekbar);

		if (seekBar != null) {
			if (audioService != null && isPlayingPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isTrackLoaded()) {
					seekBar.setMax(audioService.getDuration());
					// trackTitleView is null after onStop or playTrack, which is exactly when the
					// title has to be read from the service again.
					if (trackTitleView == null) {
						setTrackTitle(audioService.getNowPlayingText());
					}
					int seekPos = audioService.getCurrentPosition();
					if (seekPos != -1) {
						seekBar.setProgress(seekPos);
						setCurrentTime(TimeFormat.format(seekPos));
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					int duration = audioService.getDuration();
					if (duration != -1) {
						setTotalTime(TimeFormat.format(duration));
					} else {
						setTotalTime("0:00");
					}
					// Removing any earlier post first keeps a single progress update pending, one
					// second ahead.
					if (audioService.isPlaying()) {
						seekBar.removeCallbacks(progressUpdater);
						seekBar.postDelayed(progressUpdater, 1000L);
					}
				} else {
					seekBar.setProgress(0);
				}
				// A fresh seek listener is attached on every refresh.
				seekBar.setOnSeekBarChangeListener(new ProgressSeekListener2(
						this));
				updatePlayPauseButtons(audioService.isPlaying());
			} else {
				seekBar.setEnabled(false);
			}
		}

	}

	/**
	 * statusText is updated even when no title view exists; the view is looked up once and then
	 * cached.
	 */
	final void setTrackTitle(String text) {
		statusText = text;
		if (trackTitleView == null) {
            trackTitleView = (TextView) findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(text);
		}
	}

	@Override
	protected void onPrepareDialog(int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == BAD_8_TRACK_INFO_DIALOG_ID) {
			// Nothing is filled unless the dialog is flagged as showing and its view has been
			// inflated by onCreateDialog.
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleView = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (titleView != null) {
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						titleView.setText(trackInfoTitle);
					} else {
						titleView.setText(getString(R.string.track_has_no_title));
					}
				}

				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistView = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				if (trackInfoArtist != null && trackInfoArtist.length() > 0) {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.VISIBLE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.VISIBLE);
					}
					if (artistView != null) {
						artistView.setText(trackInfoArtist);
						artistView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeading != null) {
						artistHeading.setVisibility(View.GONE);
					}
					if (artistLine != null) {
						artistLine.setVisibility(View.GONE);
					}
					if (artistView != null) {
						artistView.setVisibility(View.GONE);
					}
				}

				View albumHeading = trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumView = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				if (trackInfoAlbum != null && trackInfoAlbum.length() > 0) {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.VISIBLE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.VISIBLE);
					}
					if (albumView != null) {
						albumView.setText(trackInfoAlbum);
						albumView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeading != null) {
						albumHeading.setVisibility(View.GONE);
					}
					if (albumLine != null) {
						albumLine.setVisibility(View.GONE);
					}
					if (albumView != null) {
						albumView.setVisibility(View.GONE);
					}
				}

				View yearHeading = trackInfoView
						.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearView = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				if (trackInfoYear != null && trackInfoYear.length() > 0) {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.VISIBLE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.VISIBLE);
					}
					if (yearView != null) {
						yearView.setText(trackInfoYear);
						yearView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeading != null) {
						yearHeading.setVisibility(View.GONE);
					}
					if (yearLine != null) {
						yearLine.setVisibility(View.GONE);
					}
					if (yearView != null) {
						yearView.setVisibility(View.GONE);
					}
				}

				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcastView = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				if (trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0) {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					if (shoutcastView != null) {
						shoutcastView.setText(trackInfoShoutcast);
						shoutcastView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeading != null) {
						shoutcastHeading.setVisibility(View.GONE);
					}
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(View.GONE);
					}
					if (shoutcastView != null) {
						shoutcastView.setVisibility(View.GONE);
					}
				}

				View desHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View desLine = trackInfoView.findViewById(R.id.description_line);
				final TextView desView = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				if (trackInfoDescription != null
						&& trackInfoDescription.length() > 0) {
					if (desHeading != null) {
						desHeading.setVisibility(View.VISIBLE);
					}
					if (desLine != null) {
						desLine.setVisibility(View.VISIBLE);
					}
					if (desView != null) {
						desView.setText(trackInfoDescription);
						desView.setVisibility(View.VISIBLE);

						// Posting runs ScrollToOffsetRunnable after the current pass, once the new
						// description is in the view.
						final ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							scrollView.post(new ScrollToOffsetRunnable(this, scrollView));
						}
					}
				} else {
					if (desHeading != null) {
						desHeading.setVisibility(View.GONE);
					}
					if (desLine != null) {
						desLine.setVisibility(View.GONE);
					}
					if (desView != null) {
						desView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == FIND_TRACK_INFO_DIALOG_ID) {
			final AudioItem audio = pendingTrack;
			if (audio != null) {
				// A live stream whose URI equals lastBadHtml skips the query and gets an empty
				// result at once.
				if (audio.getTrackType().isLiveStream()) {
					if (isDifferentHtml(audio.getUri())) {
						pendingTrack = audio;
						TrackPlaybackListener2 callback = new TrackPlaybackListener2(this, audio);
						StreamInfoTask task = new StreamInfoTask(callback);
						infoTask = task;
						task.execute(audio.getUri());
					} else {
						applyTrackInfo(audio, PlaybackResult.empty());
					}
				} else {
					pendingTrack = audio;
					TrackInfoLoadedCallback callback = new TrackInfoLoadedCallback(this, audio);
					// Assets are read through a file descriptor; everything else is loaded by URI.
					if (audio.isAsset()) {
						MetadataTask task = new MetadataTask(callback);
						infoTask = task;
						try {
                            String assetName = audio.getUri();
							// Asset names are taken relative to the playlist folder when there is
							// one, so folder audio and file a.mp3 open audio/a.mp3.
							String assetRoot = playlist != null ? playlist.getFolder() : null;
							if (assetRoot != null && !"".equals(assetRoot)) {
                                assetName = assetRoot + "/" + assetName;
							}
							AssetManager assets = this.getAssets();
							AssetFileDescriptor fd = assets.openFd(assetName);
							task.execute(fd);
						} catch (IOException ex) {
							// When the asset cannot be opened the lookup is dropped and the info dialog
							// shows only the title and description.
							ex.printStackTrace();
							infoTask = null;
							pendingTrack = null;
							if (uiHandler != null) {
								uiHandler.post(new PlayTrackRunnable2(this, audio));
							}
						}						
					} else {
						MetadataLoadTask task = new MetadataLoadTask(callback);
						infoTask = task;
						task.execute(audio.getUri());
					}
				}
			} else {
				// With no pending item, no task starts and an error toast runnable is posted
				// instead.
				if (uiHandler != null) {
                    uiHandler.post(new ErrorToastRunnable(this));
                }
			}

		}
	}

	/**
	 * Clears the lookup state before the result is used, then posts the apply step to uiHandler so
	 * that it runs on the activity's thread.
	 */
	void applyTrackInfo(AudioItem audio, PlaybackResult result) {
		infoTask = null;
		pendingTrack = null;
		if (uiHandler != null) {
			uiHandler.post(new ApplyTrackInfoRunnable2(this, audio, result));
		}
	}

	/**
	 * Builds the dialog text for a live stream. The title gains the current song after a blank
	 * line, so Radio and Tune give Radio, an empty line, then Tune. The station field lists online
	 * status, listener counts, peak, maximum and bitrate, one per line. Artist, album and year are
	 * cleared in both branches.
	 */
	void applyStreamInfo(AudioItem audio, PlaybackResult result) {
		// Compared by reference with PlaybackResult.empty(), the value onPrepareDialog hands on
		// when it skips the stream query.
		if (result != null && result != PlaybackResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (result.getSongTitle().length() > 0) {
				trackInfoTitle = audio.getTitle() + lineSeparator + lineSeparator + result.getSongTitle();
			} else {
				trackInfoTitle = audio.getTitle();
			}
			trackInfoShoutcast = new StringBuilder()
					.append(result.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(result.getCurrentListeners()), Integer.valueOf(result.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(result.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(result.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(result.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = audio.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = audio.getDescription();
	}

	/**
	 * True only for a non-empty URI whose cache file exists; it is false whenever the cache
	 * service is unbound.
	 */
	boolean isCached(String uri) {
		return audioCacheService != null && uri != null && uri.length() > 0
				&& new File(audioCacheService.getFilePath(uri)).exists();
	}

	/**
	 * Hands newPlaylist to the service after carrying over the track the service is on. A service
	 * holding a different playlist is left untouched, and the player state is copied whenever the
	 * service has a list.
	 */
	void syncServicePlaylist(Playlist newPlaylist) {
		if (audioService != null && newPlaylist != null) {
			Playlist serviceList = audioService.getPlaylist();
			if (serviceList != null) {
				Playlist.checkState();
				if (!serviceList.equals(playlist)) {
					if (!serviceList.isSamePlaylist(newPlaylist)) {
						return;
					}
					// Find the track the service is on, so the new list can continue from it.
					int currentTrack = serviceList.getCurrentIndex();
					// The service's index is used only if the item at it is the one playing.
					// Otherwise newPlaylist is searched by item, then by URI, so a playing item
					// that moved from position 2 to 5 yields 5.
					if (currentTrack == -1 || !AudioItem.isSameItem(serviceList.getItem(currentTrack), audioService.getCurrentItem())) {
						AudioItem currentItem = audioService.getCurrentItem();
						if (currentItem != null) {
							currentTrack = newPlaylist.indexOf(currentItem);
							if (currentTrack == -1) {
								currentTrack = newPlaylist.indexOfUri(currentItem.getUri());
							}
						} else {
							currentTrack = -1;
						}
					}
					// -1 or an out-of-range index leaves newPlaylist's own current index.
					if (newPlaylist.isValidIndex(currentTrack)) {
						newPlaylist.setCurrentIndex(currentTrack);
					}
				}
				newPlaylist.setPlayerState(audioService.getPlayerState());
			}
			// Also reached when the service has no playlist yet, so the new list is installed
			// directly.
			audioService.setPlaylist(newPlaylist);
			audioService.applyPlaylist();
		}
	}

	/**
	 * A null URI gives false, so it never triggers a stream query.
	 */
	private boolean isDifferentHtml(String plainText) {
		return plainText != null && !plainText.equals(lastBadHtml);
	}

	/**
	 * Maps each control to a service command sent through startService. Previous and next move the
	 * service when it is playing this list; otherwise they only move this list's cursor and redraw
	 * the rows.
	 */
	public void onClick(View view) {
		if (view != null) {
			final int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					// Play first hands this screen's list to the service, then asks it to play the
					// list's current index, or 0 when there is no list.
					audioService.setPlaylist(playlist);
					audioService.applyPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null,
							Audio141150.this, audioService.getClass());
					int trackIndex = 0;
					if (playlist != null) {
						trackIndex = playlist.getCurrentIndex();
					}
					intent.putExtra(
							"com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
							trackIndex);
					intent.putExtra(
							"com.mivorio.dev540689.app603002.extra.PLAYER_TYPE",
							0);
					startService(intent);
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					AudioService tempService = audioService;
					Intent svc = new Intent(tempService.getPauseAction(), null,
							Audio141150.this, tempService.getClass());
					startService(svc);
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					AudioService tempService = audioService;
					Intent svc = new Intent(tempService.getStopAction(), null,
							Audio141150.this, tempService.getClass());
					startService(svc);
				}
			} else if (id == R.id.prev) {
				// When isPlayingPlaylist is true, audioService is non-null, so it is used without
				// a check.
				if (isPlayingPlaylist()) {
					AudioService tempService = audioService;
					Intent intent = new Intent(tempService.getPreviousAction(), null, Audio141150.this, tempService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.movePrevious();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlayingPlaylist()) {
					AudioService tempService = audioService;
					Intent intent = new Intent(tempService.getNextAction(), null, Audio141150.this, tempService.getClass());
					startService(intent);
				} else {
					if (playlist != null) {
						playlist.moveNext(AdvanceMode.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				PlayOrder shuffleOrder = getShuffleMode();
				if (shuffleOrder == PlayOrder.SEQUENTIAL) {
					setShuffleMode(PlayOrder.SHUFFLE, getString(R.string.audio_shuffle_is_on));
				} else {
					setShuffleMode(PlayOrder.SEQUENTIAL, getString(R.string.audio_shuffle_is_off));
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Each tap moves one step through OFF, ONE_TRACK, ALL_TRACKS and back to OFF.
				RepeatMode repeatMode = getRepeatMode();
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}
	
	/**
	 * Reads PLAYLIST_MODE from shared preferences, defaulting to SEQUENTIAL. The playlist, service
	 * and SEQUENTIAL fallbacks apply only when no preferences object comes back, and a stored name
	 * that is not a PlayOrder constant makes valueOf throw.
	 */
	final PlayOrder getShuffleMode() {
		PlayOrder mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (prefs != null) {
			String val = prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name());
			PlayOrder parsed = PlayOrder.valueOf(val);
			mode = parsed;
		}
		
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getPlayOrder();
			} else if (audioService != null) {
				mode = audioService.getPlayOrder();
			} else {
				mode = PlayOrder.SEQUENTIAL;
			}
		}
		
		return mode;
	}

	/**
	 * Same scheme for REPEAT_MODE, defaulting to OFF, with the playlist, the service and then OFF
	 * as fallbacks.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode mode = null;
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (prefs != null) {
			String val = prefs.getString("REPEAT_MODE", RepeatMode.OFF.name());
			RepeatMode parsed = RepeatMode.valueOf(val);
			mode = parsed;
		}

		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getRepeatMode();
			} else if (audioService != null) {
				mode = audioService.getRepeatMode();
			} else {
				mode = RepeatMode.OFF;
			}
		}

		return mode;
	}

	/**
	 * Shows pause and hides play only when isPlaying is true and the service plays this screen's
	 * list; every other case shows play. Both buttons are looked up lazily.
	 */
	void updatePlayPauseButtons(boolean isPlaying) {
		boolean playingPlaylist = false;
		if (isPlaying) {
			if (isPlayingPlaylist()) {
				playingPlaylist = true;
			}
		}
		if (playButton == null) {
			playButton = (ImageButton) findViewById(R.id.play);
		}
		if (playButton != null) {
			if (playingPlaylist) {
				playButton.setVisibility(View.GONE);
			} else {
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null) {
			pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		if (pauseButton != null) {
			if (playingPlaylist) {
				pauseButton.setVisibility(View.VISIBLE);
			} else {
				pauseButton.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean activityHandled = false;
		boolean handledOptionsItem = false;
		int itemID = item.getItemId();
		if (itemID == R.id.stop) {
			if (audioService != null) {
				AudioService tempService = audioService;
				Intent intent = new Intent(tempService.getStopAction(), null,
						Audio141150.this, tempService.getClass());
				startService(intent);
			}
			activityHandled = true;
		} else if (itemID == R.id.refresh) {
			// The position is saved before expanding, so updateListAdapter can return to it when
			// the expanded list arrives.
			saveListPosition();
			expandPlaylist();
			activityHandled = true;
		} else if (itemID == R.id.share) {
			Intent shareIntent = buildShareIntent();
			startActivity(shareIntent);
			activityHandled = true;
		} else if (itemID == R.id.shuffle_mode_on) {
			setShuffleMode(PlayOrder.SHUFFLE, null);
		} else if (itemID == R.id.shuffle_mode_off) {
			setShuffleMode(PlayOrder.SEQUENTIAL, null);
		} else if (itemID == R.id.repeat_mode_off) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.OFF, null);
				activityHandled = true;
			}
		} else if (itemID == R.id.repeat_mode_single) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ONE_TRACK, null);
				activityHandled = true;
			}
		} else if (itemID == R.id.repeat_mode_all) {
			if (playlist != null) {
				setRepeatMode(RepeatMode.ALL_TRACKS, null);
				activityHandled = true;
			}
		} else if (itemID == R.id.goto_current_track) {
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			activityHandled = true;
		}
		if (activityHandled || MenuHelper.handleOptionsItem(this, item)) {
			handledOptionsItem = true;
		} else if (super.onOptionsItemSelected(item)) {
			handledOptionsItem = true;
		}
		return handledOptionsItem;
	}
	
	/**
	 * Applies the order to this list and to the service's list, reshuffling when turning shuffle
	 * on, stores it as PLAYLIST_MODE and shows a toast only for a non-empty message.
	 */
	private void setShuffleMode(PlayOrder shuffleOrder, final String toastMessage) {
		if (playlist != null) {
			playlist.setPlayOrder(shuffleOrder);
			if (shuffleOrder == PlayOrder.SHUFFLE) {
				playlist.shuffle();
			}
		}
		
		Playlist servicePlaylist = null;
		if (audioService != null) {
			servicePlaylist = audioService.getPlaylist();
		}
		// The service's list is updated even when this screen has no playlist.
		if (servicePlaylist != null) {
			servicePlaylist.setPlayOrder(shuffleOrder);
			if (shuffleOrder == PlayOrder.SHUFFLE) {
				// Shuffle the service's playlist too unless it matches this one.
				if (playlist == null || !servicePlaylist.equals(playlist)) {
					servicePlaylist.shuffle();
				}
			}
		}
		
		updateShuffleIndicator(shuffleOrder);

		// Stored so that getShuffleMode and onPrepareOptionsMenu see the new order.
		SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("PLAYLIST_MODE", shuffleOrder.name());
				editor.commit();
			}
		}
		
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}
	
	/**
	 * Any order other than SHUFFLE shows the off icon.
	 */
	void updateShuffleIndicator(PlayOrder shuffleOrder) {
		final ImageView shuffleIndicator = (ImageView) findViewById(R.id.indicator_shuffle);
		if (shuffleIndicator != null) {
			switch (shuffleOrder) {
				case SEQUENTIAL:
				    shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				    break;
				case SHUFFLE:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				    break;
				default:
					shuffleIndicator.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
					break;	
			}
		}
	}

	/**
	 * Applies the mode to the service and to this list, redraws the indicator and stores it as
	 * REPEAT_MODE for getRepeatMode.
	 */
	private void setRepeatMode(RepeatMode repeatMode, final String toastMessage) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		updateRepeatIndicator(repeatMode);

		SharedPreferences settings = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		
		if (toastMessage != null && toastMessage.length() > 0) {
			showToast(toastMessage);
		}
	}

	/**
	 * Any mode not listed shows the off icon.
	 */
	void updateRepeatIndicator(RepeatMode repeatMode) {
		final ImageView repeatIndicator = (ImageView) findViewById(R.id.indicator_repeat);
		if (repeatIndicator != null) {
			switch (repeatMode) {
				case OFF:
				    repeatIndicator.setImageDrawable(getResources()
										.getDrawable(R.drawable.ic_indicator_repeat_off));
				    break;
				case ONE_TRACK:
					repeatIndicator.setImageDrawable(getResources()
										.getDrawable(R.drawable.ic_indicator_repeat_one));
				    break;
				case ALL_TRACKS:
					repeatIndicator.setImageDrawable(getResources()
										.getDrawable(R.drawable.ic_indicator_repeat_all));
				    break;
				default:
					repeatIndicator.setImageDrawable(getResources()
										.getDrawable(R.drawable.ic_indicator_repeat_off));
					break;
			}
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int trackIndex = info.position + listOffset;
		boolean indexIsValid = false;
		if (playlist != null) {
			indexIsValid = playlist.isValidIndex(trackIndex);
		}
		if (indexIsValid) {
			AudioItem audio = playlist.getItem(trackIndex);
			if (audio != null) {
				menu.setHeaderTitle(audio.getTitle());
				menu.add(MENU_GROUP_TRACK_INFO, info.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			// The ringtone entry is left out on devices without a phone radio.
			if (ringtoneMenuEnabled && isTelephonyDevice())
				menu.add(MENU_GROUP_SET_RINGTONE, info.position, 0,
						R.string.audio_context_menu_ringtone);
			if (notificationMenuEnabled)
				menu.add(MENU_GROUP_SET_NOTIFICATION, info.position,
						0, R.string.audio_context_menu_notification_sound);
			if (alarmMenuEnabled)
				menu.add(MENU_GROUP_SET_ALARM,
						info.position, 0,
						R.string.audio_context_menu_alarm_sound);
			if (shareMenuEnabled)
				menu.add(MENU_GROUP_SHARE, info.position, 0,
						R.string.audio_context_menu_share);
		}
	}

	/**
	 * A missing TelephonyManager counts as telephony; only a reported PHONE_TYPE_NONE returns
	 * false.
	 */
	private boolean isTelephonyDevice() {
		TelephonyManager telMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telMgr == null
				|| telMgr.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * True only when both the service and the list exist and the service's list is the same
	 * playlist.
	 */
	final boolean isPlayingPlaylist() {
		boolean isPlaying = false;
		if (audioService != null && playlist != null) {
			isPlaying = playlist.isSamePlaylist(audioService.getPlaylist());
		}
		return isPlaying;
	}

	/**
	 * Reuses one Toast, so rapid mode changes replace the message instead of stacking up.
	 */
	private void showToast(String text) {
		if (text != null && text.length() > 0) {
			if (toast == null) {
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			if (toast != null) {
				toast.setText(text);
				toast.show();
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean value = false;
		final int position = item.getItemId();
		if (position != -1) {
			int trackIndex = position + listOffset;
			int groupID = item.getGroupId();
			if (groupID == MENU_GROUP_TRACK_INFO) {
				if (playlist != null) {
					AudioItem audio = playlist.getItem(trackIndex);
					if (audio != null) {
						audio.getTrackType().isLiveStream();
						// pendingTrack is set before showDialog so that onPrepareDialog finds the
						// item to look up.
						pendingTrack = audio;
						showDialog(FIND_TRACK_INFO_DIALOG_ID);
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_PLAY || groupID == MENU_GROUP_PLAY_NOW) {
				playTrack(trackIndex);
				value = true;
			} else if (groupID == MENU_GROUP_STOP) {
				if (audioService != null && playlist != null) {
					// Acts only on the current track of the list the service is playing, with
					// auto-advance off so playback does not move on.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.applyPlaylist();
						audioService.setAutoAdvance(false);
						AudioService tempService = audioService;
						Intent intent = new Intent(
								tempService.getStopAction(), null, Audio141150.this,
								tempService.getClass());
						startService(intent);
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_PAUSE) {
				if (audioService != null && playlist != null) {
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.applyPlaylist();
						audioService.setAutoAdvance(false);
						AudioService tempService = audioService;
						Intent intent = new Intent(
								tempService.getPauseAction(), null, Audio141150.this,
								tempService.getClass());
						startService(intent);
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_SET_RINGTONE) {
				if (ringtoneMenuEnabled)
					setAsSound(trackIndex, RingtoneManager.TYPE_RINGTONE);
				value = true;
			} else if (groupID == MENU_GROUP_SET_NOTIFICATION) {
				if (notificationMenuEnabled)
					setAsSound(trackIndex, RingtoneManager.TYPE_NOTIFICATION);
				value = true;
			} else if (groupID == MENU_GROUP_SET_ALARM) {
				if (alarmMenuEnabled)
					setAsSound(trackIndex, RingtoneManager.TYPE_ALARM);
				value = true;
			} else if (groupID == MENU_GROUP_SHARE) {
				if (shareMenuEnabled) {
					Intent sendIntent = null;
					if (playlist != null) {
						AudioItem audio = playlist.getItem(trackIndex);
						if (audio != null) {
							String toastMessage = buildListeningText(audio);
							if (toastMessage.length() == 0) {
								toastMessage = getString(
										R.string.listening_to, MenuHelper.getAppTitle(this, themeId));
							}

							sendIntent = new Intent(Intent.ACTION_SEND);
							sendIntent.setType("text/plain");
							sendIntent.putExtra(Intent.EXTRA_TEXT,
									toastMessage);
						} else {
							Toast.makeText(
									this,
									R.string.error_could_not_get_selected_item,
									Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist,
								Toast.LENGTH_LONG).show();
					}
					if (sendIntent != null) {
						startActivity(sendIntent);
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_CLEAR_CACHED_AUDIO) {
				if (audioService != null && playlist != null) {
					boolean cacheCleared = false;
					// For the playing track, the service is also rewound to 0; for any other track
					// only the stored cache position is reset. Nothing happens without a cache
					// service, and the rows are redrawn only after a reset.
					if (playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(trackIndex)) {
						audioService.applyPlaylist();
						audioService.setAutoAdvance(false);
						audioService.seekTo(0);
						if (audioCacheService != null) {
							String fileName = playlist
									.getItemUri(trackIndex);
							audioCacheService.setPosition(fileName, 0);
						}
						cacheCleared = true;
					} else if (audioCacheService != null) {
						String fileName = playlist.getItemUri(trackIndex);
						audioCacheService.setPosition(fileName, 0);
						cacheCleared = true;
					}

					if (cacheCleared) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_DOWNLOAD_AUDIO_FOR_OFFLINE_PLAYBACK) {
				if (playlist != null) {
					AudioItem audio = playlist.getItem(trackIndex);
					if (audio != null && audio.isCacheable()
							&& !audio.getTrackType().isLiveStream()) {
						// With the cache service bound, the download is requested directly.
						// Otherwise a DOWNLOAD intent starts it, with AUTOPLAY true here.
						if (audioCacheService != null) {
							audioCacheService.downloadAudio(audio.getUri(), false, true);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev540689.app603002.extra.FROM_URI",
									audio.getUri());
							intent.putExtra(
									"com.mivorio.dev540689.app603002.extra.AUTOPLAY",
									true);
							startService(intent);
						}
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_DOWNLOAD_AUDIO_FOR_OFFLINE_LISTENING) {
				if (playlist != null) {
					AudioItem audio = playlist.getItem(trackIndex);
					if (audio != null && audio.isCacheable()
							&& !audio.getTrackType().isLiveStream()) {
						// Same as the playback download, except that AUTOPLAY is false on both
						// paths.
						if (audioCacheService != null) {
							audioCacheService.downloadAudio(audio.getUri(), false, false);
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev540689.app603002.extra.FROM_URI",
									audio.getUri());
							intent.putExtra(
									"com.mivorio.dev540689.app603002.extra.AUTOPLAY",
									false);
							startService(intent);
						}
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_CLEAR_DOWNLOADED_AUDIO) {
				if (playlist != null && audioCacheService != null) {
					AudioItem audio = playlist.getItem(trackIndex);
					if (audio != null) {
						// Cancelling needs a bound cache service; there is no intent fallback.
						audioCacheService.cancelDownload(audio.getUri());
					}
				}
				value = true;
			} else if (groupID == MENU_GROUP_DELETE_DOWNLOADED_AUDIO) {
				if (playlist != null) {
					AudioItem audio = playlist.getItem(trackIndex);
					if (audio != null) {
						// Deleting falls back to a DELETE intent when the cache service is
						// unbound.
						if (audioCacheService != null) {
							audioCacheService.deleteCache(audio.getUri());
						} else {
							Intent intent = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DELETE",
									null, getApplicationContext(), AudioCacheService.class);
							intent.putExtra(
									"com.mivorio.dev540689.app603002.extra.FROM_URI",
									audio.getUri());
							startService(intent);
						}
					}
				}
				value = true;
			}
		}
		if (value == false) {
			value = super.onContextItemSelected(item);
		}
		return value;
	}

	/**
	 * Checks in order that external storage is mounted, that a playlist and a valid track exist,
	 * that the track is not a live stream, and for ringtones that the device has telephony. Only
	 * then does it start SetRingtoneService with the item, the playlist folder and the sound type.
	 * Each failed check shows its own toast.
	 */
	private void setAsSound(int trackIndex, int soundType) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			if (playlist != null) {
				AudioItem track = null;
				if (playlist.isValidIndex(trackIndex)) {
					track = playlist.getItem(trackIndex);
				}
				if (track != null) {
					// Live streams are refused for every sound type.
					if (track.getTrackType().isLiveStream()) {
						String message = getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType));
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					}	else if (!isTelephonyDevice() && soundType == RingtoneManager.TYPE_RINGTONE) {
						String message = getString(R.string.unable_to_set_ringtone_on_wifi);
						Toast.makeText(this, message, Toast.LENGTH_LONG).show();
					} else {
						Intent soundService = new Intent(this, SetRingtoneService.class);
						soundService.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM", track);
						soundService.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
						soundService.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", soundType);
						startService(soundService);
					}
				} else {
					Toast.makeText(
							this,
							R.string.error_could_not_get_selected_item,
							Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist,
						Toast.LENGTH_LONG).show();
			}
		} else {
			String message = getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType));
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Throws for any value other than the three RingtoneManager types that the context menu
	 * passes.
	 */
	private String getSoundTypeName(int soundType) {
		String name;
		switch (soundType) {
			case RingtoneManager.TYPE_RINGTONE:
				name = getString(R.string.ringtone);
				break;
			case RingtoneManager.TYPE_NOTIFICATION:
				name = getString(R.string.notification_sound);
				break;
			case RingtoneManager.TYPE_ALARM:
				name = getString(R.string.alarm_sound);
				break;
			default:
				throw new IllegalArgumentException("Invalid type: " + soundType);
		}
		return name;
	}
	
	/**
	 * Sets the list's current index, then asks the service to play that index from this list with
	 * auto-advance off.
	 */
	void playTrack(final int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		
		// The item is taken from the adapter, so the index must be a valid adapter position and
		// the adapter must already be set.
		AudioItem audio = (AudioItem) getListAdapter().getItem(index);
		if (audio != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.applyPlaylist();
				audioService.setAutoAdvance(false);
	
				Intent svc = new Intent(audioService.getPlayAction(), null, Audio141150.this,
						audioService.getClass());
				svc.putExtra(
						"com.mivorio.dev540689.app603002.extra.TRACK_INDEX",
						index);
				startService(svc);

				// Dropping the cached title view makes refreshPlaybackUi read the title from the
				// service again.
				trackTitleView = null;
				// When not yet connected, it binds with the same play intent; otherwise the
				// controls are refreshed immediately.
				if (!serviceConnected) {
					bindRequested = true;
					bindService(svc, audioConnection, Context.BIND_AUTO_CREATE);
				} else {
					refreshPlaybackUi();
				}
			}
		}
	}
	
	/**
	 * The view is looked up once and cached; a missing view ignores the text.
	 */
	private void setTotalTime(String formatTime) {
		if (totalTimeView == null) {
            totalTimeView = (TextView) findViewById(R.id.time_total);
		}
		if (totalTimeView != null) {
			totalTimeView.setText(formatTime);
		}
	}

	/**
	 * Looked up lazily, so receivers can call this before the view has been found.
	 */
	final void setCurrentTime(String formatTime) {
		if (currentTimeView == null) {
            currentTimeView = (TextView) findViewById(R.id.time_current);
		}
		if (currentTimeView != null) {
			currentTimeView.setText(formatTime);
		}
	}

	/**
	 * Prefers the track the service has loaded, giving listening-to with its now-playing text
	 * followed by a shareable URI. Without a loaded track it describes this list's current item.
	 * An empty message falls back to the app title.
	 */
	private Intent buildShareIntent()
	{
		String message = "";
		if (audioService != null && audioService.isTrackLoaded()) {
			String trackTitle = audioService.getNowPlayingText();
			if (trackTitle != null
					&& trackTitle.length() > 0
					&& !trackTitle.equals(getString(R.string.no_track))) {
				message = getString(R.string.listening_to,
						trackTitle);
			}
			AudioItem audio = audioService.getCurrentItem();
			if (audio != null) {
				if (audio.hasShareableUri()) {
					if (message.length() > 0) {
						message += " ";
					}
					message += audio.getUri();
				}
			}
		} else if (playlist != null && playlist.getCurrentIndex() != -1) {
			message = buildListeningText(playlist.getCurrentItem());
		}
		if (message.length() == 0) {
			message = getString(R.string.listening_to,
					MenuHelper.getAppTitle(this, themeId));
		}
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, message);
		return shareIntent;
	}

	/**
	 * Formats title, then artist, album and year in brackets with absent parts skipped, then a
	 * shareable URI, all inside the listening_to string. An untitled item uses its URI, and a null
	 * item passes an empty string.
	 */
	private String buildListeningText(AudioItem audio) {
		String toastMessage;
		toastMessage = "";
		if (audio != null) {
			String trackTitle = audio.getTitle();
			if (trackTitle != null && trackTitle.length() > 0) {
				toastMessage = trackTitle;
				String path = audio.getArtist();
				String file = audio.getAlbum();
				String sample = audio.getYear();
				boolean havePath = path != null && path.length() > 0;
				boolean haveFile = file != null && file.length() > 0;
				boolean haveSample = sample != null && sample.length() > 0;
				// Title Song with artist A, no album and year 1999 gives Song (A, 1999).
				if (havePath || haveFile || haveSample) {
					toastMessage += " (";
					if (havePath) {
						toastMessage += path;
						if (haveFile) {
							toastMessage += ", " + file;
						}
						if (haveSample) {
							toastMessage += ", " + sample;
						}
					} else if (haveFile) {
						toastMessage += file;
						if (haveSample) {
							toastMessage += ", " + sample;
						}
					} else if (haveSample) {
						toastMessage += sample;
					}
					toastMessage += ")";
				}
				if (audio.hasShareableUri()) {
					if (toastMessage.length() > 0) {
						toastMessage += " ";
					}
					toastMessage += audio.getUri();
				}
			} else {
				String fileName = audio.getUri();
				if (fileName != null && fileName.length() > 0) {
					toastMessage = audio.getUri();
				}
			}
		}
		// Wrapped in every case, so the result is never the bare empty string.
		toastMessage = getString(R.string.listening_to, toastMessage);
		return toastMessage;
	}

	/**
	 * Builds a playlist with only its id, load mode, stored modes and owner set, publishes it as
	 * the manager's current playlist, and asks the manager to fill it from the four resource
	 * arrays and save it afterwards. The spinner stays until PLAYLIST_EXPANDED or an
	 * ERROR_EXPANDING status arrives.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141150.PlaylistManager.action.EXPAND",
				null, getApplicationContext(), Audio141150_PlaylistManager.class);
		PlaylistExpander builder = new PlaylistExpander(this);
		Playlist list = builder
				.setId("Audio141150/playlist_603002_540689_141150").setLoadMode(PlaylistLoadMode.AUTOMATIC).setPlayOrder(getShuffleMode()).setRepeatMode(getRepeatMode()).setOwnerClassName(getClass().getName()).build();

		if (list != null) {
			// The manager reads the list to expand from this static slot, since the intent carries
			// only resource ids and the file name.
			Audio141150_PlaylistManager.setCurrentPlaylist(list);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID",
					R.array.Audio141150_track_files);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID",
					R.array.Audio141150_track_titles);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID",
					R.array.Audio141150_track_descriptions);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID",
					R.array.Audio141150_track_types);
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME",
					"Audio141150_playlist.json");
			intent.putExtra(
					"com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING",
					true);
			startService(intent);

			showRefreshProgress();

		} else {
			Toast toast = Toast.makeText(this,
					R.string.unable_to_expand_playlist, Toast.LENGTH_LONG);
			toast.show();
			updateListAdapter(getListView());
		}
	}

	/**
	 * Before the menu exists, the request is remembered in startProgressWhenReady, which
	 * onCreateOptionsMenu and the saved state act on later.
	 */
	private void showRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			startProgressWhenReady = false;
		} else {
			// The menu hasn't been created yet.
			startProgressWhenReady = true;
		}
	}
	
	/**
	 * Clears any pending request as well, so a spinner asked for before the menu existed is not
	 * shown later.
	 */
	final void hideRefreshProgress() {
		if (refreshMenuItem != null) {
			refreshMenuItem.setActionView(null);
		}
		startProgressWhenReady = false;
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityHelper.onRestart();
			PlaylistStatus status = Audio141150_PlaylistManager
					.getStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(86400000L);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHelper.onResume(this);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = DialogFactory.create(this);
			break;
		case BAD_8_TRACK_INFO_DIALOG_ID:
			LayoutInflater inflater = LayoutInflater.from(this);
			// Inflated with no parent, so the dialog's setView supplies the layout parameters.
			trackInfoView = inflater.inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder builder = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title)
					.setView(trackInfoView)
					.setPositiveButton(android.R.string.ok,
							new ResetFlagOnClickListener(this))
					.setOnCancelListener(new ResetFlagOnCancelListener(this));
			dialog = builder.create();
			break;
		case FIND_TRACK_INFO_DIALOG_ID:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog
					.setOnCancelListener(new CancelLoadingOnCancelListener(this));
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	/**
	 * Group ids for context entries. The item id carries the row position, so the group id alone
	 * selects the action, and these values are all distinct.
	 */
	private static final int MENU_GROUP_SET_RINGTONE = 1;

	private static final int MENU_GROUP_SET_NOTIFICATION = 2;

	private static final int MENU_GROUP_SET_ALARM = 3;

	private static final int MENU_GROUP_SHARE = 4;

	private static final int MENU_GROUP_TRACK_INFO = 6;

	private static final int MENU_GROUP_PLAY = 14;

	private static final int MENU_GROUP_PAUSE = 16;

	private static final int MENU_GROUP_STOP = 17;

	private static final int MENU_GROUP_CLEAR_CACHED_AUDIO = 18;

	private static final int MENU_GROUP_DOWNLOAD_AUDIO_FOR_OFFLINE_PLAYBACK = 11;

	private static final int MENU_GROUP_DOWNLOAD_AUDIO_FOR_OFFLINE_LISTENING = 12;

	private static final int MENU_GROUP_CLEAR_DOWNLOADED_AUDIO = 13;

	private static final int MENU_GROUP_DELETE_DOWNLOADED_AUDIO = 19;

	private static final int MENU_GROUP_PLAY_NOW = 15;
}
