/*
 * Drives an audio playlist screen: it lists the tracks and sends play, pause, stop, previous and
 * next requests to a bound AudioService as start intents. It mirrors the service's state in a seek
 * bar, time labels, play/pause buttons and shuffle and repeat indicators. The playlist is either
 * built at once from string-array resources or, when Playlist.isExpandable says so, obtained from
 * Audio141170_PlaylistManager. That manager loads a saved JSON file or expands the resources, and
 * PlaylistManagerReceiver turns its broadcasts into a new currentPlaylist; playlists pass to and
 * from it through its static loaded-playlist slot, set just before each SAVE or EXPAND intent.
 * onStart binds the service and registers three receivers, onStop undoes both, and play order and
 * repeat mode live in a shared preferences file pushed into both the local and the service
 * playlist on every change.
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
import android.content.res.AssetFileDescriptor;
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
import android.widget.ListAdapter;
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

/**
 * Extends SherlockListActivity, so the list view and its adapter come from the ListActivity API;
 * onClick serves the transport buttons and both indicator boxes, which onCreate wires to this
 * activity.
 */
public class Audio141170 extends SherlockListActivity
		implements View.OnClickListener {
	/**
	 * Keys in the activity's private preferences from getPreferences(0): the list scroll position
	 * written by savePreferences and read back by bindListAdapter, plus the playlist's player
	 * state name and current index.
	 */
	private static final String PREF_LIST_INDEX = "listIndex";
	private static final String PREF_LIST_TOP = "listTop";
	private static final String PREF_PLAYER_STATE = "playerState";
	private static final String PREF_CURRENT_TRACK = "currentTrack";

	/**
	 * Keys in the named preferences file that holds the enum constant's name; renaming a PlayOrder
	 * or RepeatMode constant makes valueOf throw on a value stored under the old name.
	 */
	private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String PREF_REPEAT_MODE = "REPEAT_MODE";

	/**
	 * Bundle key for the ListView's own saved state, written in onSaveInstanceState and applied
	 * once in onResume.
	 */
	private static final String EXTRA_LIST_STATE = "listState";

	/**
	 * Bundle keys written by onSaveInstanceState and read back in onCreate, so the track info
	 * dialog, the refresh action state and the status line survive recreation of the activity.
	 */
	private static final String EXTRA_GETTING_TRACK_INFO = "GettingTrackInfo";
	private static final String EXTRA_LAST_BAD7_HTML = "LastBad7Html";
	private static final String EXTRA_SHOWING_TRACK_INFO = "ShowingTrackInfo";
	private static final String EXTRA_TRACK_INFO_SCROLLY = "TrackInfoScrollY";
	private static final String EXTRA_TRACK_INFO_TITLE = "TrackInfoTitle";
	private static final String EXTRA_TRACK_INFO_ALBUM = "TrackInfoAlbum";
	private static final String EXTRA_TRACK_INFO_ARTIST = "TrackInfoArtist";
	private static final String EXTRA_TRACK_INFO_YEAR = "TrackInfoYear";
	private static final String EXTRA_TRACK_INFO_SHOUTCAST = "TrackInfoShoutcast";
	private static final String EXTRA_TRACK_INFO_DESCRIPTION = "TrackInfoDescription";
	private static final String EXTRA_START_PROGRESS_WHEN_ACTION_READY = "StartProgressWhenActionReady";
	private static final String EXTRA_NEED_REFRESH_ACTION = "NeedRefreshAction";
	private static final String EXTRA_PLAYLIST_IS_EXPANDABLE = "PlaylistIsExpandable";
	private static final String EXTRA_STATUS_TEXT = "StatusText";

	static boolean sEnabled = true;
	/**
	 * Static, so every instance shares one helper; onCreate asks it whether the action bar shows
	 * home as up for the list screen.
	 */
	private static ActionBarHelper actionBarHelper = new ActionBarHelper();

	private ImageView backgroundImage;
	/**
	 * URI compared by hasNewHtml; a live stream whose URI equals it is not queried again and gets
	 * an empty result instead. Saved in the bundle, and declared volatile so a write on one thread
	 * is seen by reads on another.
	 */
	volatile String lastBad7Html;

	private ImageButton pauseButton;
	private ImageButton playButton;
	private PlaylistManagerReceiver playlistManagerReceiver;

	/**
	 * Set from Playlist.isExpandable in onCreate or restored from the bundle; decides whether
	 * onRestart reloads or re-expands and whether onStop saves through the playlist manager.
	 */
	private boolean playlistExpandable;
	/**
	 * Playlist shown by the list adapter; null until onCreate builds it or PlaylistManagerReceiver
	 * delivers one, so the code checks it for null before use.
	 */
	Playlist currentPlaylist;
	TextView currentTimeView;
	/**
	 * When false, onCreateOptionsMenu removes the refresh item and refreshItem stays null.
	 */
	private boolean needRefreshAction;
	/**
	 * Records that a spinner was requested before refreshItem existed; onCreateOptionsMenu shows
	 * it once the item is created, and hideProgressIndicator clears it.
	 */
	private boolean refreshProgress;
	private Parcelable listState;
	private MenuItem refreshItem;
	/**
	 * Task cancelled and dropped in onStop.
	 */
	private CacheSyncTask pendingTask;
	AudioCacheStore pendingLoad;
	private boolean retaining;
	/**
	 * True while the track info dialog (id 2) is meant to be shown; decides whether
	 * onSaveInstanceState captures the scroll offset and makes onCreate load the saved playlist
	 * with a maximum age of 0.
	 */
	boolean showingTrackInfo;
	/**
	 * Text sections of the track info dialog, filled by updateTrackInfo and rendered by
	 * onPrepareDialog, where a null or empty field hides its whole section.
	 */
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoDescription;
	String trackInfoShoutcast;
	String trackInfoTitle;
	String trackInfoYear;
	/**
	 * Vertical scroll of the dialog's ScrollView, captured in onSaveInstanceState while the dialog
	 * shows and read back from the bundle in onCreate.
	 */
	int trackInfoScrollY;
	private View trackInfoView;
	/**
	 * Item whose track info is being fetched; set before showDialog(3), cleared by showTrackInfo
	 * and onDestroy, and saved in the bundle, where its presence marks track info as pending in
	 * onCreate.
	 */
	AudioItem gettingTrackInfo;
	/**
	 * Background task fetching track info; showTrackInfo drops it and onDestroy cancels it.
	 */
	TrackInfoTask trackInfoTask;
	private TextView titleView;
	private TextView totalTimeView;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	/**
	 * Single Toast reused by showToast, so a new message replaces the text of the current toast
	 * instead of queueing a new one.
	 */
	private Toast toast;
	/**
	 * Feature switches for the context menu and share action; each gates both adding its entry in
	 * onCreateContextMenu and acting on it in onContextItemSelected.
	 */
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareActionEnabled = true;
	private StreamType streamType = StreamType.STREAM;
	/**
	 * Added to an adapter position to get a playlist index in onListItemClick, onCreateContextMenu
	 * and onContextItemSelected.
	 */
	private int listOffset;
	/**
	 * Display rotation read in onCreate; -1 until then.
	 */
	private int displayRotation = -1;

	/**
	 * Handler tied to the thread that constructs the activity, used to post track info results and
	 * errors back to it.
	 */
	private final Handler handler;

	/**
	 * Bound player service; null until the connection supplies it and again after onDestroy. Code
	 * here checks it for null first, except where isPlayingCurrentPlaylist has already shown it to
	 * be non-null.
	 */
	AudioService audioService;
	AudioCacheService cacheService;
	/**
	 * serviceBound is true while playerConnection is bound; serviceStarted marks a bind request
	 * already sent, so onStart does not send another before serviceBound is set. onStop resets
	 * both.
	 */
	boolean serviceBound;
	private boolean serviceStarted;
	boolean serviceFlag;
	/**
	 * Theme resource id; -1 means not yet read, and onCreate then loads it from MenuHelper.
	 */
	int themeId = -1;

	/**
	 * Last text passed to setTrackTitle; saved in the bundle and compared with the no_track string
	 * by AudioServiceReceiver.
	 */
	String statusText;
	/**
	 * Seek bar looked up again by each refreshPlaybackControls and nulled in onStop, so every user
	 * checks it for null.
	 */
	SeekBar seekBar;
	boolean seekPending;
	/**
	 * When true, the next bindListAdapter with a playlist and a connected service may start track
	 * 0 and then clears the flag.
	 */
	boolean syncPending;

	public Audio141170() {
		toast = null;
		serviceBound = false;
		serviceStarted = false;
		playlistManagerReceiver = null;
		seekPending = false;
		handler = new Handler();
	}

	/**
	 * playerConnection is the connection passed to bindService for AudioService in onStart and
	 * playTrack and released in onStop.
	 */
	private ServiceConnection playerConnection = new SecondaryServiceConnection(this);
	private ServiceConnection secondConnection = new SecondaryCacheConnection(this);

	/**
	 * Timer started by startTimeBlink when the service reports Paused and stopped by stopTimeBlink
	 * and onDestroy.
	 */
	ControlsTimer controlsTimer = new ControlsTimer(new SecondaryBlinkRunnable(this));

	/**
	 * Runnable that refreshPlaybackControls posts on the seek bar one second ahead while the
	 * service is playing.
	 */
	Runnable progressUpdater = new ProgressRunnable(this);

	/**
	 * Formats an item as its title, then artist, album and year in parentheses joined by commas,
	 * then the URI when it is shareable, and wraps that in the listening_to string. An untitled
	 * item uses its URI alone. Example: title Song, artist A, no album, year 1999 gives Song (A,
	 * 1999). A null item, or one with neither title nor URI, leaves the track part empty, but the
	 * result is still the formatted listening_to text.
	 */
	private String buildNowPlayingText(AudioItem audioitem) {
		String strTrack = "";

		if (audioitem != null) {
			String s = audioitem.getTitle();
			if (s != null && s.length() > 0) {
				strTrack = s;
				s = audioitem.getArtist();
				String album = audioitem.getAlbum();
				String year = audioitem.getYear();
				boolean hasArtist = s != null && s.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				// Parentheses appear only when at least one of artist, album or year is non-empty;
				// the first present field opens the list and each later one is preceded by a
				// comma.
				if (hasArtist || hasAlbum || hasYear) {
					strTrack = strTrack + " (";
					if (hasArtist) {
						strTrack = strTrack + s;
						if (hasAlbum)
							strTrack = strTrack + ", " + album;
						if (hasYear)
							strTrack = strTrack + ", " + year;
					} else if (hasAlbum) {
						strTrack = strTrack + album;
						if (hasYear)
							strTrack = strTrack + ", " + year;
					} else if (hasYear) {
						strTrack = strTrack + year;
					}
					strTrack = strTrack + ")";
				}
				// The URI is appended only in the titled branch; an untitled item already uses the
				// URI as its whole text.
				if (audioitem.hasShareableUri()) {
					if (strTrack.length() > 0)
						strTrack = strTrack + " ";
					strTrack = strTrack + audioitem.getUri();
				}
			} else {
				s = audioitem.getUri();
				if (s != null && s.length() > 0)
					strTrack = audioitem.getUri();
			}
		}
		String nowPlayingText = getString(R.string.listening_to, new Object[] { strTrack });

		return nowPlayingText;
	}

	/**
	 * Hands one playlist item to SetRingtoneService as type 1, 2 or 4, the RingtoneManager
	 * ringtone, notification and alarm types. It checks in order that external storage is mounted,
	 * a playlist exists, the index holds an item, the item is not a live stream and, for a
	 * ringtone, the device has telephony. Each failed check shows a long toast naming the problem
	 * and sends nothing.
	 */
	private void setRingtone(int position, int ringtoneType) {
		// Compares with the literal value of Environment.MEDIA_MOUNTED.
		boolean isMounted = "mounted".equals(Environment
				.getExternalStorageState());
		if (isMounted) {
			if (currentPlaylist != null) {
				AudioItem audioItem = currentPlaylist
						.isValidIndex(position) ? currentPlaylist.getItem(position)
						: null;
				if (audioItem != null) {
					if (audioItem.getTrackType().isLiveStream()) {
						CharSequence ringtoneName = getRingtoneTypeName(ringtoneType);
						CharSequence charSequence = getString(
								R.string.unable_to_set_live_stream,
								new Object[] { ringtoneName });
						Toast.makeText(this, charSequence,
								Toast.LENGTH_LONG)
								.show();
					} else {
						boolean hasTelephony = hasTelephony();
						// Only the ringtone type needs a phone; notification and alarm sounds are
						// still set on devices without telephony.
						if (!hasTelephony && ringtoneType == 1) {
							CharSequence charSequence = getString(R.string.unable_to_set_ringtone_on_wifi);
							Toast.makeText(this, charSequence,
									Toast.LENGTH_LONG)
									.show();
						} else {
							// The service receives the item, the playlist folder and the type as
							// extras.
							Intent intent = new Intent(this,
									SetRingtoneService.class);
							String extra = "com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM";
							intent.putExtra(extra, audioItem);
							extra = "com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER";
							intent.putExtra(extra, currentPlaylist.getFolder());
							extra = "com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE";
							intent.putExtra(extra, ringtoneType);
							startService(intent);
						}
					}
				} else {
					CharSequence charSequence = getString(R.string.error_could_not_get_selected_item);
					Toast.makeText(this, charSequence,
							Toast.LENGTH_LONG)
							.show();
				}
			} else {
				CharSequence charSequence = getString(R.string.error_no_playlist);
				Toast.makeText(this, charSequence,
						Toast.LENGTH_LONG)
						.show();
			}
		} else {
			CharSequence ringtoneName = getRingtoneTypeName(ringtoneType);
			CharSequence charSequence = getString(
					R.string.unable_to_set_no_external_storage,
					new Object[] { ringtoneName });
			Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Asks Audio141170_PlaylistManager to load the saved JSON playlist, passing
	 * lNewerThanMillisecsAgo as the MAX_AGE_MILLISECS extra; the outcome comes back as a
	 * PLAYLIST_LOADED or PLAYLIST_NOT_LOADED broadcast to PlaylistManagerReceiver.
	 */
	private void startPlaylistLoad(long lNewerThanMillisecsAgo) {
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.LOAD",
				null, this, Audio141170_PlaylistManager.class);
		String extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
		intent.putExtra(extra, "Audio141170_playlist.json");
		extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS";
		intent.putExtra(extra, lNewerThanMillisecsAgo);
		startService(intent);
	}

	/**
	 * Creates the PlaylistAdapter on the first call and afterwards only swaps its playlist, then
	 * restores the scroll position savePreferences stored, and finally, if syncPending is set, may
	 * start track 0. A null list view makes it a no-op. An existing adapter must be a
	 * PlaylistAdapter, since it is cast without a check.
	 */
	private void bindListAdapter(ListView listview) {
		if (listview == null)
			return;
		ListAdapter listadapter = getListAdapter();
		PlaylistAdapter playlistadapter;
		if (listadapter == null) {
			playlistadapter = new PlaylistAdapter(this, currentPlaylist,
					R.layout.audio_list_row_audio141170);
			setListAdapter(playlistadapter);
		} else {
			playlistadapter = (PlaylistAdapter) getListAdapter();
			if (playlistadapter != null)
				playlistadapter.setPlaylist(currentPlaylist);
		}
		// With no saved values the list scrolls to the top, position 0 with offset 0.
		SharedPreferences sharedpreferences = getPreferences(0);
		if (sharedpreferences != null) {
			int firstVisiblePosition = sharedpreferences.getInt(PREF_LIST_INDEX,
					0);
			int top = sharedpreferences.getInt(PREF_LIST_TOP, 0);
			getListView().setSelectionFromTop(firstVisiblePosition, top);
		}
		if (syncPending && currentPlaylist != null && audioService != null) {
			boolean samePlaylist = currentPlaylist.isSamePlaylist(audioService.getPlaylist());
			// Playback starts at track 0 when the service is stopped, or when it is paused and
			// not already holding this playlist.
			if (audioService.isStopped()
					|| audioService.isPaused() && !samePlaylist)
				playTrack(0);
			syncPending = false;
		}
	}

	/**
	 * Fills the track info fields for the dialog. With a non-empty playback result the title gains
	 * the stream's song title after a blank line, and the stream section lists status, current and
	 * unique listeners, peak, maximum and bitrate, one per line. Otherwise the title is the item's
	 * alone and the stream section is empty, which hides it. Artist, album and year are cleared in
	 * both cases, and the description comes from the item.
	 */
	void updateTrackInfo(AudioItem audioitem, PlaybackResult playbackresult) {
		if (playbackresult != null && playbackresult != PlaybackResult.empty()) {
			String lineSeparator = System.getProperty("line.separator");
			if (playbackresult.getSongTitle().length() > 0)
				trackInfoTitle = audioitem.getTitle() + lineSeparator + lineSeparator
						+ playbackresult.getSongTitle();
			else
				trackInfoTitle = audioitem.getTitle();
			// A status of 0 is shown as offline and any other value as online.
			trackInfoShoutcast = new StringBuilder()
					.append(playbackresult.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(lineSeparator)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(playbackresult.getCurrentListeners()),
							Integer.valueOf(playbackresult.getUniqueListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(playbackresult.getPeakListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(playbackresult.getMaxListeners())))
					.append(lineSeparator)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(playbackresult.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = audioitem.getTitle();
			trackInfoShoutcast = "";
		}
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = audioitem.getDescription();
	}

	/**
	 * Marks the fetch finished by clearing the task and the pending item, then leaves the display
	 * work to SecondaryTrackInfoRunnable, run later on the handler's thread.
	 */
	void showTrackInfo(AudioItem audioitem, PlaybackResult playbackresult) {
		trackInfoTask = null;
		gettingTrackInfo = null;
		if (handler != null)
			handler.post(new SecondaryTrackInfoRunnable(this, audioitem, playbackresult));
	}

	/**
	 * Shows the shuffle-on image only for SHUFFLE; SEQUENTIAL and any other value show
	 * shuffle-off. Nothing happens when the layout has no indicator.
	 */
	private void updatePlayOrderIndicator(PlayOrder playorder) {
		ImageView imageview = (ImageView) findViewById(R.id.indicator_shuffle);
		if (imageview != null)
			switch (playorder) {
			default:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;

			case SEQUENTIAL:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_off));
				break;

			case SHUFFLE:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_shuffle_on));
				break;
			}
	}

	/**
	 * Applies the order to the local playlist and to the service's playlist, reshuffling each for
	 * SHUFFLE, then updates the indicator, stores the order's name and toasts message when it is
	 * non-empty. A service playlist equal to currentPlaylist is not shuffled a second time; with
	 * no local playlist the service's one is always shuffled.
	 */
	private void setPlayOrder(PlayOrder playorder, String message) {
		if (currentPlaylist != null) {
			currentPlaylist.setPlayOrder(playorder);
			if (playorder == PlayOrder.SHUFFLE)
				currentPlaylist.shuffle();
		}
		Playlist playlist;
		if (audioService != null)
			playlist = audioService.getPlaylist();
		else
			playlist = null;
		if (playlist != null) {
			playlist.setPlayOrder(playorder);
			if (playorder == PlayOrder.SHUFFLE) {
				boolean needsShuffle;
				if (currentPlaylist != null)
					needsShuffle = !playlist.equals(currentPlaylist);
				else
					needsShuffle = true;
				if (needsShuffle)
					playlist.shuffle();
			}
		}
		updatePlayOrderIndicator(playorder);
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			SharedPreferences.Editor editor = sharedpreferences.edit();
			if (editor != null) {
				editor.putString(PREF_PLAYLIST_MODE, playorder.name());
				// commit writes to storage before returning.
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
			showToast(message);
	}

	/**
	 * OFF and any unlisted value show repeat-off; ONE_TRACK and ALL_TRACKS each have their own
	 * image.
	 */
	private void updateRepeatIndicator(RepeatMode repeatmode) {
		ImageView imageview = (ImageView) findViewById(R.id.indicator_repeat);
		if (imageview != null)
			switch (repeatmode) {
			default:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;

			case OFF:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_off));
				break;

			case ONE_TRACK:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_one));
				break;

			case ALL_TRACKS:
				imageview.setImageDrawable(getResources().getDrawable(
						R.drawable.ic_indicator_repeat_all));
				break;
			}
	}

	/**
	 * Sets the mode on the service and on the local playlist, refreshes the indicator, stores the
	 * mode's name and toasts message when it is non-empty; each step is skipped for whatever is
	 * null.
	 */
	private void setRepeatMode(RepeatMode repeatmode, String message) {
		if (audioService != null)
			audioService.setRepeatMode(repeatmode);
		if (currentPlaylist != null)
			currentPlaylist.setRepeatMode(repeatmode);
		updateRepeatIndicator(repeatmode);
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			SharedPreferences.Editor editor = sharedpreferences.edit();
			if (editor != null) {
				editor.putString(PREF_REPEAT_MODE, repeatmode.name());
				editor.commit();
			}
		}
		if (message != null && message.length() > 0)
			showToast(message);
	}

	/**
	 * Shows pause and hides play while playing, using visibility 8 (GONE) and 0 (VISIBLE). playing
	 * is forced false unless the service holds the same playlist, so in that case the play button
	 * shows.
	 */
	private void updatePlayPauseButtons(boolean playing) {
		playing = playing && isPlayingCurrentPlaylist();
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			if (playing)
				playButton.setVisibility(8);
			else
				playButton.setVisibility(0);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			if (playing)
				pauseButton.setVisibility(0);
			else
				pauseButton.setVisibility(8);
	}

	/**
	 * True only when the cache service is bound, uri is non-empty and a file exists at the path
	 * the service gives for that uri.
	 */
	boolean isCached(String uri) {
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getFilePath(uri)).exists();
	}

	/**
	 * True when uri differs from lastBad7Html, including when that field is null; a null uri gives
	 * false.
	 */
	private boolean hasNewHtml(String uri) {
		if (uri != null)
			return !uri.equals(lastBad7Html);
		else
			return false;
	}

	/**
	 * Starts the track at index: marks it current, hands the playlist to the service with
	 * auto-advance off and sends the play action with TRACK_INDEX. Nothing is sent when the
	 * adapter yields no item or the service is not connected. titleView is cleared because
	 * refreshPlaybackControls sets the title only while titleView is null, so the new now-playing
	 * text gets shown.
	 */
	void playTrack(int index) {
		if (currentPlaylist != null)
			currentPlaylist.setCurrentIndex(index);
		// The track is read from the adapter at position index, so index must be a valid adapter position.
		AudioItem audioitem = (AudioItem) getListAdapter().getItem(index);
		if (audioitem != null && audioService != null) {
			audioService.setPlaylist(currentPlaylist);
			audioService.applyPlaylist();
			audioService.setAutoAdvance(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			String extra = "com.mivorio.dev540689.app603002.extra.TRACK_INDEX";
			intent.putExtra(extra, index);
			startService(intent);
			titleView = null;
			// When not yet bound, the same intent binds with flag 1, BIND_AUTO_CREATE; when
			// already bound, the controls are refreshed at once instead.
			if (!serviceBound) {
				serviceStarted = true;
				bindService(intent, playerConnection, 1);
			} else {
				refreshPlaybackControls();
			}
		}
	}

	// Keeps the service's current track selected when it takes over the playlist.
	private void syncServicePlaylist(Playlist playlist) {
		// When the service holds a different object that is the same playlist, the current index
		// is taken from it if its item there matches the service's current item, else playlist is
		// searched by item and then by URI; an index isValidIndex rejects leaves playlist's
		// current index as it was. A service playlist that is a different playlist returns early
		// and leaves the service untouched. Otherwise the player state is copied and playlist
		// becomes the service's playlist.
		if (audioService != null && playlist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				if (!servicePlaylist.equals((Object) currentPlaylist)) {
					if (!servicePlaylist.isSamePlaylist(playlist))
						return;
					int index = servicePlaylist.getCurrentIndex();
					if (index == -1
							|| !AudioItem.isSameItem(servicePlaylist.getItem(index),
									audioService.getCurrentItem())) {
						AudioItem audioitem = audioService.getCurrentItem();
						if (audioitem != null) {
							index = playlist.indexOf(audioitem);
							if (index == -1)
								index = playlist.indexOfUri(audioitem.getUri());
						} else {
							index = -1;
						}
					}
					if (playlist.isValidIndex(index))
						playlist.setCurrentIndex(index);
				}
				playlist.setPlayerState(audioService.getPlayerState());
			}
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
		}
	}

	/**
	 * Ignores null or empty messages; the Toast is created on first use and reused, so each call
	 * replaces the shown text.
	 */
	private void showToast(String message) {
		if (message != null && message.length() > 0) {
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(message);
				toast.show();
			}
		}
	}

	/**
	 * Maps the types used by setRingtone to display names: 1 ringtone, 2 notification sound, 4
	 * alarm sound; any other value throws IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String name;
		switch (ringtoneType) {
		default:
			throw new IllegalArgumentException("Invalid type: " + ringtoneType);

		case 1:
			name = getString(R.string.ringtone);
			break;

		case 2:
			name = getString(R.string.notification_sound);
			break;

		case 4:
			name = getString(R.string.alarm_sound);
			break;
		}
		return name;
	}

	/**
	 * Caches the view after the first successful lookup and silently does nothing when the layout
	 * lacks it.
	 */
	private void setTotalTime(String time) {
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(time);
	}

	/**
	 * Called from AudioServiceReceiver on position broadcasts as well as from the controls
	 * refresh; same lookup and caching as setTotalTime.
	 */
	final void setCurrentTime(String time) {
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(time);
	}

	/**
	 * Asks the playlist manager to rebuild the playlist from the track resources. A playlist built
	 * without resources, carrying the id, load mode, stored play order, repeat mode and owner
	 * class, goes into the manager's static slot; the EXPAND intent names the four resource arrays
	 * and the file, and the refresh item shows a spinner until PLAYLIST_EXPANDED or
	 * ERROR_EXPANDING arrives. If the builder returns null, a toast explains and the current
	 * playlist is rebound.
	 */
	final void expandPlaylist() {
		Context context = getApplicationContext();
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.EXPAND",
				null, context, Audio141170_PlaylistManager.class);
		Playlist playlist = new PlaylistExpander(this)
				.setId("Audio141170/playlist_603002_540689_141170")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(getRepeatMode())
				.setOwnerClassName(getClass().getName()).build();
		if (playlist != null) {
			Audio141170_PlaylistManager.setLoadedPlaylist(playlist);
			String extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";
			intent.putExtra(extra, R.array.Audio141170_track_files);
			extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";
			intent.putExtra(extra, R.array.Audio141170_track_titles);
			extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
			intent.putExtra(extra, R.array.Audio141170_track_descriptions);
			extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";
			intent.putExtra(extra, R.array.Audio141170_track_types);
			extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
			intent.putExtra(extra, "Audio141170_playlist.json");
			// Asks the manager to save after expanding; unlike PLAYLIST_LOADED, the
			// PLAYLIST_EXPANDED handler does not call savePlaylist.
			extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
			intent.putExtra(extra, true);
			startService(intent);
			showProgressIndicator();
		} else {
			CharSequence charSequence = getString(R.string.unable_to_expand_playlist);
			Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
			ListView listview = getListView();
			bindListAdapter(listview);
		}
	}

	/**
	 * Records the text in statusText even when the view is missing, so it is still saved in the
	 * bundle.
	 */
	final void setTrackTitle(String title) {
		statusText = title;
		if (titleView == null)
			titleView = (TextView) findViewById(R.id.track_title);
		if (titleView != null)
			titleView.setText(title);
	}

	/**
	 * Reads the stored repeat mode name, defaulting to OFF when none is stored; the playlist,
	 * service and OFF fallbacks apply only if getSharedPreferences returns null. A stored name
	 * that is not a RepeatMode constant makes valueOf throw IllegalArgumentException.
	 */
	final RepeatMode getRepeatMode() {
		RepeatMode repeatmode = null;
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			String storedName = sharedpreferences.getString(
					PREF_REPEAT_MODE,
					RepeatMode.OFF.name());
			repeatmode = RepeatMode.valueOf(storedName);
		}
		if (repeatmode == null)
			if (currentPlaylist != null)
				repeatmode = currentPlaylist.getRepeatMode();
			else if (audioService != null)
				repeatmode = audioService.getRepeatMode();
			else
				repeatmode = RepeatMode.OFF;
		return repeatmode;
	}

	/**
	 * Same lookup as getRepeatMode for the play order, defaulting to SEQUENTIAL when nothing is
	 * stored.
	 */
	final PlayOrder getPlayOrder() {
		PlayOrder playOrder = null;
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			String storedName = sharedpreferences.getString(
					PREF_PLAYLIST_MODE,
					PlayOrder.SEQUENTIAL.name());
			playOrder = PlayOrder.valueOf(storedName);
		}
		if (playOrder == null)
			if (currentPlaylist != null)
				playOrder = currentPlaylist.getPlayOrder();
			else if (audioService != null)
				playOrder = audioService.getPlayOrder();
			else
				playOrder = PlayOrder.SEQUENTIAL;
		return playOrder;
	}

	/**
	 * Saves the first visible row and the top pixel offset of its view, read back by
	 * bindListAdapter, plus the playlist's player state name and current index. Example: row 12
	 * scrolled 30 pixels off the top gives listIndex 12 and listTop -30; an empty list stores
	 * offset 0.
	 */
	private void savePreferences() {
		int firstVisiblePosition = getListView().getFirstVisiblePosition();
		View view = getListView().getChildAt(0);
		int top = view != null ? view.getTop() : 0;
		SharedPreferences preferences = getPreferences(0);
		if (preferences != null) {
			SharedPreferences.Editor editor = preferences.edit();
			if (editor != null) {
				editor.putInt(PREF_LIST_INDEX, firstVisiblePosition);
				editor.putInt(PREF_LIST_TOP, top);
				if (currentPlaylist != null) {
					PlayerState playerstate = currentPlaylist.getPlayerState();
					String state = playerstate.name();
					editor.putString(PREF_PLAYER_STATE, state);
					int index = currentPlaylist.getCurrentIndex();
					editor.putInt(PREF_CURRENT_TRACK, index);
				}
				editor.commit();
			}
		}
	}

	/**
	 * True only when both the service and the playlist exist and the service holds the same
	 * playlist by isSamePlaylist; the service receiver and the transport buttons act on the
	 * service only in that case.
	 */
	final boolean isPlayingCurrentPlaylist() {
		boolean result;
		if (audioService != null && currentPlaylist != null
				&& currentPlaylist.isSamePlaylist(audioService.getPlaylist()))
			result = true;
		else
			result = false;
		return result;
	}

	/**
	 * Needs both the timer and the view; stops the timer and sets the time label visible, so the
	 * label ends up shown.
	 */
	private void stopTimeBlink() {
		if (controlsTimer != null && currentTimeView != null) {
			controlsTimer.stop();
			currentTimeView.setVisibility(0);
		}
	}

	/**
	 * Uses the literal phone service name; a missing TelephonyManager counts as telephony present,
	 * and only phone type 0, PHONE_TYPE_NONE, counts as absent.
	 */
	private boolean hasTelephony() {
		boolean result;
		TelephonyManager telephonymanager = (TelephonyManager) getSystemService("phone");
		result = telephonymanager == null
				|| telephonymanager.getPhoneType() != 0;
		return result;
	}

	/**
	 * Builds a plain-text ACTION_SEND intent. With a loaded track the text is the service's
	 * now-playing text in listening_to plus the item's shareable URI; otherwise the playlist's
	 * current item is formatted by buildNowPlayingText; if both give nothing, the app title is
	 * used.
	 */
	private Intent createShareIntent() {
		String shareText = "";
		if (audioService != null && audioService.isTrackLoaded()) {
			String nowPlayingText = audioService.getNowPlayingText();
			// The service's text is skipped when it equals the no_track placeholder.
			if (nowPlayingText != null && nowPlayingText.length() > 0
					&& !nowPlayingText.equals(getString(R.string.no_track)))
				shareText = getString(R.string.listening_to, new Object[] { nowPlayingText });
			AudioItem audioitem = audioService.getCurrentItem();
			if (audioitem != null && audioitem.hasShareableUri()) {
				if (shareText.length() > 0)
					shareText = shareText + " ";
				shareText = shareText + audioitem.getUri();
			}
		} else if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
			AudioItem currentItem = currentPlaylist.getCurrentItem();
			shareText = buildNowPlayingText(currentItem);
		}
		// The app-title fallback keeps the shared text from being empty.
		if (shareText.length() == 0) {
			String appTitle = MenuHelper.getAppTitle(this, themeId);
			shareText = getString(R.string.listening_to, new Object[] { appTitle });
		}
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		String extra = "android.intent.extra.TEXT";
		intent.putExtra(extra, shareText);
		return intent;
	}

	/**
	 * Replaces the refresh item with an indeterminate spinner layout; before the options menu
	 * exists it only sets refreshProgress for onCreateOptionsMenu to act on.
	 */
	private void showProgressIndicator() {
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgress = false;
		} else {
			refreshProgress = true;
		}
	}

	/**
	 * Zeroes the seek bar and the current time label, looking up the bar if it is not cached.
	 */
	private void resetSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setCurrentTime("0:00");
	}

	/**
	 * Restores the refresh item's normal view and clears any pending spinner request.
	 */
	final void hideProgressIndicator() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshProgress = false;
	}

	/**
	 * Re-finds the seek bar and, when the service holds this playlist, enables it; for a loaded
	 * track it sets the maximum to the duration, shows position and duration as text, using 0:00
	 * when the service reports -1, sets the title if titleView was cleared and schedules
	 * progressUpdater while playing. An unloaded track just zeroes the bar. With no service or
	 * another playlist the bar is disabled and nothing else changes.
	 */
	final void refreshPlaybackControls() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
			if (audioService != null && isPlayingCurrentPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isTrackLoaded()) {
					seekBar.setMax(audioService.getDuration());
					if (titleView == null)
						setTrackTitle(audioService.getNowPlayingText());
					int time = audioService.getCurrentPosition();
					if (time != -1) {
						seekBar.setProgress(time);
						String currentTime = TimeFormat.format(time);
						setCurrentTime(currentTime);
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					time = audioService.getDuration();
					if (time != -1) {
						String totalTime = TimeFormat.format(time);
						setTotalTime(totalTime);
					} else {
						setTotalTime("0:00");
					}
					// Removing first keeps at most one pending update, however often this runs.
					seekBar.removeCallbacks(progressUpdater);
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000L);
				} else {
					seekBar.setProgress(0);
				}
				// A new seek listener is installed on every refresh while enabled.
				seekBar.setOnSeekBarChangeListener(new SecondarySeekListener(this));
				boolean playing = audioService.isPlaying();
				updatePlayPauseButtons(playing);
			} else {
				seekBar.setEnabled(false);
			}
	}

	/**
	 * The manager's static slot must hold currentPlaylist before the SAVE intent goes out; the
	 * result comes back as PLAYLIST_SAVED or ERROR.
	 */
	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.SAVE",
				null, this, Audio141170_PlaylistManager.class);
		String extra = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
		intent.putExtra(extra, "Audio141170_playlist.json");
		Audio141170_PlaylistManager.setLoadedPlaylist(currentPlaylist);
		startService(intent);
	}

	void startTimeBlink() {
		if (controlsTimer != null)
			controlsTimer.start();
	}

	/**
	 * Redraws both indicators from the stored preferences rather than from either playlist.
	 */
	void updateIndicators() {
		updatePlayOrderIndicator(getPlayOrder());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * ActivityHelper sees the back press before the default handling finishes the activity.
	 */
	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Handles the transport buttons and the two indicator boxes by view id; a null view is
	 * ignored.
	 */
	@Override
	public void onClick(View view) {
		int id;
		if (view != null) {
			id = view.getId();
		} else {
			return;
		}
		// Play sends the playlist's current index, or 0 without a playlist, with player type 0;
		// nothing happens until the service is connected.
		if (id == R.id.play) {
			Intent intent;
			if (audioService != null) {
				audioService.setPlaylist(currentPlaylist);
				audioService.applyPlaylist();
				intent = new Intent(audioService.getPlayAction(), null, this,
						audioService.getClass());
				String extra = "com.mivorio.dev540689.app603002.extra.TRACK_INDEX";
				int trackIndex;
				if (currentPlaylist != null)
					trackIndex = currentPlaylist.getCurrentIndex();
				else
					trackIndex = 0;
				intent.putExtra(extra, trackIndex);
				extra = "com.mivorio.dev540689.app603002.extra.PLAYER_TYPE";
				int playerType = 0;
				intent.putExtra(extra, playerType);
				startService(intent);
			}
		} else if (id == R.id.pause) {
			Intent intent;
			if (audioService != null) {
				intent = new Intent(audioService.getPauseAction(), null, this,
						audioService.getClass());
				startService(intent);
			}
		} else if (id == R.id.stop) {
			Intent intent;
			if (audioService != null) {
				intent = new Intent(audioService.getStopAction(), null, this,
						audioService.getClass());
				startService(intent);
			}
		} else if (id == R.id.prev) {
			// When the service is playing this playlist the request goes to the service; otherwise
			// only the local current index moves and the list is redrawn, and with no playlist a
			// toast is shown.
			boolean isPlayingCurrentPlaylist = isPlayingCurrentPlaylist();
			Intent intent;
			if (isPlayingCurrentPlaylist) {
				intent = new Intent(audioService.getPreviousAction(), null, this,
						audioService.getClass());
				startService(intent);
			} else if (currentPlaylist != null) {
				currentPlaylist.movePrevious();
				BaseAdapter listadapter = (BaseAdapter) getListAdapter();
				if (listadapter != null)
					listadapter.notifyDataSetChanged();
			} else {
				CharSequence charSequence = getString(R.string.error_no_playlist);
				Toast.makeText(this, charSequence, Toast.LENGTH_LONG)
						.show();
			}
		} else if (id == R.id.next) {
			boolean isPlayingCurrentPlaylist = isPlayingCurrentPlaylist();
			Intent intent;
			if (isPlayingCurrentPlaylist) {
				intent = new Intent(audioService.getNextAction(), null, this,
						audioService.getClass());
				startService(intent);
			} else if (currentPlaylist != null) {
				currentPlaylist.moveNext(AdvanceMode.MANUAL);
				BaseAdapter listadapter = (BaseAdapter) getListAdapter();
				if (listadapter != null)
					listadapter.notifyDataSetChanged();
			} else {
				CharSequence charSequence = getString(R.string.error_no_playlist);
				Toast.makeText(this, charSequence, Toast.LENGTH_LONG)
						.show();
			}
		} else if (id == R.id.indicator_shuffle_box) {
			// The box toggles: SEQUENTIAL becomes SHUFFLE, and any other order becomes SEQUENTIAL.
			PlayOrder playorder = getPlayOrder();
			String message;
			if (playorder == PlayOrder.SEQUENTIAL) {
				PlayOrder shuffleOrder = PlayOrder.SHUFFLE;
				message = getString(R.string.audio_shuffle_is_on);
				setPlayOrder(shuffleOrder, message);
			} else {
				PlayOrder sequentialOrder = PlayOrder.SEQUENTIAL;
				message = getString(R.string.audio_shuffle_is_off);
				setPlayOrder(sequentialOrder, message);
			}
		} else if (id == R.id.indicator_repeat_box) {
			// Each press cycles OFF, ONE_TRACK, ALL_TRACKS and back to OFF, with a toast naming
			// the new mode.
			RepeatMode repeatmode = getRepeatMode();
			switch (repeatmode) {
			default:
				break;

			case OFF:
				RepeatMode oneTrackMode = RepeatMode.ONE_TRACK;
				String oneTrackMessage = getString(R.string.repeating_current_song);
				setRepeatMode(oneTrackMode, oneTrackMessage);
				break;

			case ONE_TRACK:
				RepeatMode allTracksMode = RepeatMode.ALL_TRACKS;
				String allTracksMessage = getString(R.string.repeating_all_songs);
				setRepeatMode(allTracksMode, allTracksMessage);
				break;

			case ALL_TRACKS:
				RepeatMode offMode = RepeatMode.OFF;
				String offMessage = getString(R.string.repeat_is_off);
				setRepeatMode(offMode, offMessage);
				break;
			}
		}
	}

	/**
	 * Dispatches a context menu choice by group id; the item id carries the adapter position set
	 * in onCreateContextMenu, and listOffset plus that position is the playlist index. An item id
	 * of -1 and unknown groups go to the superclass. Each handled group returns true even when its
	 * action is skipped for a missing playlist, service or disabled feature.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuitem) {
		int position = menuitem.getItemId();
		boolean result = false;
		if (position != -1) {
			int index = listOffset + position;
			int id = menuitem.getGroupId();
			switch (id) {
			default:
				result = super.onContextItemSelected(menuitem);
				break;

			// Groups 1, 2 and 3 set the ringtone, notification and alarm sound; group 3 passes
			// type 4, the alarm type, not 3.
			case 1:
				if (ringtoneEnabled)
					setRingtone(index, 1);
				result = true;
				break;

			case 2:
				if (notificationEnabled)
					setRingtone(index, 2);
				result = true;
				break;

			case 3:
				if (alarmEnabled)
					setRingtone(index, 4);
				result = true;
				break;

			// Group 4 sends the item's text from buildNowPlayingText as a plain-text ACTION_SEND
			// intent, or toasts when the playlist or item is missing.
			case 4:
				if (shareEnabled) {
					Intent intent = null;
					if (currentPlaylist != null) {
						AudioItem audioitem = currentPlaylist.getItem(index);
						if (audioitem != null) {
							String shareText = buildNowPlayingText(audioitem);
							if (shareText.length() == 0) {
								String appTitle = MenuHelper.getAppTitle(this, themeId);
								shareText = getString(
										R.string.listening_to, new Object[] { appTitle });
							}
							intent = new Intent("android.intent.action.SEND");
							intent.setType("text/plain");
							String extra = "android.intent.extra.TEXT";
							intent.putExtra(extra, shareText);
						} else {
							CharSequence charSequence = getString(R.string.error_could_not_get_selected_item);
							Toast.makeText(this, charSequence,
									Toast.LENGTH_LONG).show();
						}
					} else {
						CharSequence charSequence = getString(R.string.error_no_playlist);
						Toast.makeText(this, charSequence,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null)
						startActivity(intent);
				}
				result = true;
				break;

			// Group 6 records the item and opens progress dialog 3, whose onPrepareDialog starts
			// the fetch.
			case 6:
				if (currentPlaylist != null) {
					AudioItem audioitem = currentPlaylist.getItem(index);
					if (audioitem != null) {
						audioitem.getTrackType().isLiveStream();
						gettingTrackInfo = audioitem;
						showDialog(3);
					}
				}
				result = true;
				break;

			// Groups 11 and 12 download a cacheable, non-live item through the bound cache service
			// or, when unbound, with a DOWNLOAD intent; they differ only in the autoplay flag,
			// true for 11 and false for 12.
			case 11:
				if (currentPlaylist != null) {
					AudioItem audioitem = currentPlaylist.getItem(index);
					if (audioitem != null && audioitem.isCacheable()
							&& !audioitem.getTrackType().isLiveStream())
						if (cacheService != null) {
							String uri = audioitem.getUri();
							cacheService.downloadAudio(uri, false, true);
						} else {
							Context context = getApplicationContext();
							Intent intent = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
									null, context, AudioCacheService.class);
							String uriExtra = "com.mivorio.dev540689.app603002.extra.FROM_URI";
							String uri = audioitem.getUri();
							intent.putExtra(uriExtra, uri);
							String autoplayExtra = "com.mivorio.dev540689.app603002.extra.AUTOPLAY";
							intent.putExtra(autoplayExtra, true);
							startService(intent);
						}
				}
				result = true;
				break;

			case 12:
				if (currentPlaylist != null) {
					AudioItem audioitem = currentPlaylist.getItem(index);
					if (audioitem != null && audioitem.isCacheable()
							&& !audioitem.getTrackType().isLiveStream())
						if (cacheService != null) {
							String uri = audioitem.getUri();
							cacheService.downloadAudio(uri, false, false);
						} else {
							Context context = getApplicationContext();
							Intent intent = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
									null, context, AudioCacheService.class);
							String uriExtra = "com.mivorio.dev540689.app603002.extra.FROM_URI";
							String uri = audioitem.getUri();
							intent.putExtra(uriExtra, uri);
							String autoplayExtra = "com.mivorio.dev540689.app603002.extra.AUTOPLAY";
							intent.putExtra(autoplayExtra, false);
							startService(intent);
						}
				}
				result = true;
				break;

			// Cancelling needs the bound cache service; without it nothing happens.
			case 13:
				if (currentPlaylist != null && cacheService != null) {
					AudioItem audioitem = currentPlaylist.getItem(index);
					if (audioitem != null) {
						String uri = audioitem.getUri();
						cacheService.cancelDownload(uri);
					}
				}
				result = true;
				break;

			// Groups 14 and 15 both play the chosen item.
			case 14:
				playTrack(index);
				result = true;
				break;

			case 15:
				playTrack(index);
				result = true;
				break;

			// Pause is sent only when the chosen item is the current track of a playlist the
			// service also holds.
			case 16:
				boolean isCurrentForPause = false;
				if (audioService != null && currentPlaylist != null) {
					Playlist servicePlaylist = audioService.getPlaylist();
					boolean samePlaylist = currentPlaylist.isSamePlaylist(servicePlaylist);
					if (samePlaylist) {
						isCurrentForPause = currentPlaylist.isCurrentIndex(index);
					}
				}
				if (isCurrentForPause) {
					audioService.applyPlaylist();
					audioService.setAutoAdvance(false);
					Intent intent = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent);
				}
				result = true;
				break;

			// Stop follows the same current-track rule as pause.
			case 17:
				boolean isCurrentForStop = false;
				if (audioService != null && currentPlaylist != null) {
					Playlist playlist = audioService.getPlaylist();
					boolean samePlaylist = currentPlaylist.isSamePlaylist(playlist);
					if (samePlaylist) {
						isCurrentForStop = currentPlaylist.isCurrentIndex(index);
					}
				}
				if (isCurrentForStop) {
					audioService.applyPlaylist();
					audioService.setAutoAdvance(false);
					Intent intent = new Intent(
							audioService.getStopAction(), null,
							this,
							audioService.getClass());
					startService(intent);
				}
				result = true;
				break;

			// For the current track, the service seeks to 0 and the cached position is reset; for
			// any other item only the cached position is reset, which needs the cache service. The
			// list is redrawn only when one of these ran.
			case 18:
				if (audioService != null && currentPlaylist != null) {
					boolean handled = false;
					Playlist servicePlaylist = audioService.getPlaylist();
					boolean samePlaylist = currentPlaylist.isSamePlaylist(servicePlaylist);
					if (samePlaylist) {
						handled = currentPlaylist.isCurrentIndex(index);
					}
					if (handled) {
						audioService.applyPlaylist();
						audioService.setAutoAdvance(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							String uri = currentPlaylist.getItemUri(index);
							cacheService.setPosition(uri, 0);
						}
					} else if (cacheService != null) {
						String uri = currentPlaylist.getItemUri(index);
						cacheService.setPosition(uri, 0);
						handled = true;
					}
					if (handled) {
						BaseAdapter listadapter = (BaseAdapter) getListAdapter();
						if (listadapter != null)
							listadapter.notifyDataSetChanged();
					}
				}
				result = true;
				break;

			// Deletes the item's cached file through the bound service, or with a DELETE intent
			// when unbound.
			case 19:
				if (currentPlaylist != null) {
					AudioItem audioitem = currentPlaylist.getItem(index);
					if (audioitem != null) {
						if (cacheService != null) {
							String uri = audioitem.getUri();
							cacheService.deleteCache(uri);
						} else {
							Context context = getApplicationContext();
							Intent intent = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DELETE",
									null, context, AudioCacheService.class);
							String uriExtra = "com.mivorio.dev540689.app603002.extra.FROM_URI";
							String uri = audioitem.getUri();
							intent.putExtra(uriExtra, uri);
							startService(intent);
						}
					}
				}
				result = true;
				break;
			}
		} else {
			result = super.onContextItemSelected(menuitem);
		}
		return result;
	}

	/**
	 * Inflates the layout and the music controls stub, wires the click listeners, loads the theme
	 * and background, and restores dialog and status state. It then gets a playlist one of three
	 * ways: start nothing while the manager is already loading or expanding, ask the manager to
	 * load the saved file for an expandable playlist, or build the playlist from resources and
	 * bind it at once.
	 */
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.audio_list);
		ViewStub view = (ViewStub) findViewById(R.id.music_controls);
		if (view != null) {
			view.setLayoutResource(R.layout.music_controls);
			// -1 is View.NO_ID, so the inflated controls keep the id from their own layout.
			view.setInflatedId(-1);
			View controlsView = view.inflate();
			if (controlsView == null) {
				view.setVisibility(8);
			} else {
				TextView titleView = (TextView) controlsView
						.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// A parse failure leaves the layout's text color.
						int color = ColorParser.parse("#bebebe");
						titleView.setTextColor(color);
					} catch (IllegalArgumentException illegalargumentexception) {
					}
				}
			}
		}
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		if (playButton != null)
			playButton.setOnClickListener(this);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			pauseButton.setOnClickListener(this);
		ImageButton prevButton = (ImageButton) findViewById(R.id.prev);
		if (prevButton != null)
			prevButton.setOnClickListener(this);
		ImageButton nextButton = (ImageButton) findViewById(R.id.next);
		if (nextButton != null)
			nextButton.setOnClickListener(this);
		View shuffleBox = findViewById(R.id.indicator_shuffle_box);
		if (shuffleBox != null)
			shuffleBox.setOnClickListener(this);
		View repeatBox = findViewById(R.id.indicator_repeat_box);
		if (repeatBox != null)
			repeatBox.setOnClickListener(this);
		if (themeId == -1)
			themeId = MenuHelper.getThemeId((Context) this);
		ActionBar actionbar = getSupportActionBar();
		if (actionbar != null) {
			MenuHelper.configureActionBar(actionbar,
					actionBarHelper.shouldUseHomeAsUp(this, "list"));
		}
		ListView listview = getListView();
		registerForContextMenu(listview);

		backgroundImage = (ImageView) findViewById(R.id.background_image);
		if (backgroundImage != null) {
			ImageLoader.load(backgroundImage, getResources(),
					R.drawable.audio141170_background_image);
		}
		View background_frosting = findViewById(R.id.background_frosting);
		// ARGB color with alpha 0x7F laid over the background image.
		if (background_frosting != null)
			background_frosting.setBackgroundColor(0x7F333333);
		boolean trackInfoPending;
		if (bundle != null) {
			showingTrackInfo = bundle.getBoolean(EXTRA_SHOWING_TRACK_INFO);
			lastBad7Html = bundle.getString(EXTRA_LAST_BAD7_HTML);
			Parcelable parcelable = bundle
					.getParcelable(EXTRA_GETTING_TRACK_INFO);
			gettingTrackInfo = (AudioItem) parcelable;
			// Track info counts as pending when a fetch was in progress or the dialog was showing.
			trackInfoPending = gettingTrackInfo != null ? true : showingTrackInfo;
			trackInfoTitle = bundle.getString(EXTRA_TRACK_INFO_TITLE);
			trackInfoAlbum = bundle.getString(EXTRA_TRACK_INFO_ALBUM);
			trackInfoArtist = bundle.getString(EXTRA_TRACK_INFO_ARTIST);
			trackInfoYear = bundle.getString(EXTRA_TRACK_INFO_YEAR);
			trackInfoShoutcast = bundle.getString(EXTRA_TRACK_INFO_SHOUTCAST);
			trackInfoDescription = bundle
					.getString(EXTRA_TRACK_INFO_DESCRIPTION);
			trackInfoScrollY = bundle.getInt(EXTRA_TRACK_INFO_SCROLLY, 0);
			statusText = bundle.getString(EXTRA_STATUS_TEXT);
			if (statusText != null)
				setTrackTitle(statusText);
			refreshProgress = bundle.getBoolean(EXTRA_START_PROGRESS_WHEN_ACTION_READY);
			needRefreshAction = bundle.getBoolean(EXTRA_NEED_REFRESH_ACTION);
			playlistExpandable = bundle.getBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE);
		} else {
			trackInfoPending = false;
		}
		// syncPending starts false on every creation.
		syncPending = false;
		boolean managerBusy = Audio141170_PlaylistManager.isLoadingOrExpanding(this);
		// While the manager is busy no load is started here; on a fresh start the expandable flags
		// are still computed so the refresh action shows.
		if (managerBusy) {
			if (bundle == null) {
				boolean expandable = Playlist.isExpandable(this,
						R.array.Audio141170_track_types,
						R.array.Audio141170_track_files);
				playlistExpandable = expandable;
				needRefreshAction = expandable;
			}
			// Only an expansion shows the spinner; a plain load does not.
			if (Audio141170_PlaylistManager.isExpanding(this))
				showProgressIndicator();
		} else {
			boolean expandable = Playlist.isExpandable(this,
					R.array.Audio141170_track_types,
					R.array.Audio141170_track_files);
			playlistExpandable = expandable;
			if (playlistExpandable) {
				needRefreshAction = true;
				// Load the saved playlist right away while track info is being shown
				long maxAgeMillis = !showingTrackInfo && !trackInfoPending ? 86400000L : 0L;
				startPlaylistLoad(maxAgeMillis);
			} else {
				// A non-expandable playlist comes straight from the four string arrays with the
				// stored play order and repeat mode.
				Playlist playlist = new PlaylistExpander(this)
						.setId("Audio141170/playlist_603002_540689_141170")
						.setResources(
								this,
								R.array.Audio141170_track_files,
								R.array.Audio141170_track_titles,
								R.array.Audio141170_track_descriptions,
								R.array.Audio141170_track_types)
						.setLoadMode(PlaylistLoadMode.AUTOMATIC)
						.setPlayOrder(getPlayOrder())
						.setRepeatMode(getRepeatMode())
						.setOwnerClassName(getClass().getName()).build();
				currentPlaylist = playlist;
				bindListAdapter(listview);
			}
		}
		// Stream 3 is AudioManager.STREAM_MUSIC, so the volume keys adjust music volume on this
		// screen.
		setVolumeControlStream(3);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		ActivityHelper.onCreate(this, contentLayout);
		UiHelper.init(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
			displayRotation = display.getRotation();
	}

	/**
	 * Builds the per-track menu: each entry's item id is the adapter position and its group id
	 * picks the action in onContextItemSelected. Nothing is added for an index the playlist
	 * rejects; the track info entry needs a non-null item and the ringtone entry also needs
	 * telephony.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) contextmenuinfo;
		int index = adaptercontextmenuinfo.position + listOffset;
		boolean validIndex = currentPlaylist != null
				&& currentPlaylist.isValidIndex(index);
		if (validIndex) {
			AudioItem audioitem = currentPlaylist.getItem(index);
			if (audioitem != null) {
				String title = audioitem.getTitle();
				contextmenu.setHeaderTitle(title);
				contextmenu.add(6, adaptercontextmenuinfo.position, 0,
						R.string.audio_context_menu_track_info);
			} else {
				contextmenu.setHeaderTitle(R.string.audio_context_menu_title);
			}

			if (ringtoneEnabled && hasTelephony()) {
				contextmenu.add(1, adaptercontextmenuinfo.position, 0,
						R.string.audio_context_menu_ringtone);
			}
			if (notificationEnabled) {
				contextmenu.add(2, adaptercontextmenuinfo.position, 0,
						R.string.audio_context_menu_notification_sound);
			}
			if (alarmEnabled) {
				contextmenu.add(3, adaptercontextmenuinfo.position, 0,
						R.string.audio_context_menu_alarm_sound);
			}
			if (shareEnabled) {
				contextmenu.add(4, adaptercontextmenuinfo.position, 0,
						R.string.audio_context_menu_share);
			}
		}
	}

	/**
	 * Dialog 0 comes from DialogFactory, 2 shows track info and 3 is the progress dialog while it
	 * loads; other ids go to the superclass.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return super.onCreateDialog(id);

		case 0:
			return DialogFactory.create(this);

		// trackInfoView is kept so onPrepareDialog and onSaveInstanceState can reach its fields;
		// the OK and cancel listeners are given the activity.
		case 2:
			LayoutInflater layoutinflater = LayoutInflater.from(this);
			trackInfoView = layoutinflater.inflate(R.layout.audio_track_info, null);
			AlertDialog.Builder builder1 = new AlertDialog.Builder(this)
					.setTitle(R.string.track_info_dialog_title);
			AlertDialog.Builder builder2 = builder1.setView(trackInfoView);
			DismissFlagOnClickListener okListener = new DismissFlagOnClickListener(this);
			AlertDialog.Builder builder3 = builder2.setPositiveButton(android.R.string.ok, okListener);
			DismissFlagOnCancelListener cancelListener = new DismissFlagOnCancelListener(this);
			AlertDialog alertDialog = builder3.setOnCancelListener(cancelListener)
					.create();

			return alertDialog;

		// Cancelling the indeterminate progress dialog is handled by CancelTaskOnCancelListener.
		case 3:
			ProgressDialog progressdialog = new ProgressDialog(this);
			progressdialog.setMessage(getString(R.string.getting_track_info));
			progressdialog.setIndeterminate(true);
			progressdialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
			return progressdialog;
		}
	}

	/**
	 * Inflates the list menu, then the default menu; the share provider gets an intent built from
	 * the state at this moment.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getSupportMenuInflater();
		mi.inflate(R.menu.audio_list_options_menu, menu);
		if (shareActionEnabled) {
			MenuItem item = menu.findItem(R.id.share);
			if (item != null) {
				ShareActionProvider shareactionprovider = (ShareActionProvider) item
						.getActionProvider();
				if (shareactionprovider != null) {
					shareactionprovider.setShareHistoryFileName("share_history.xml");
					Intent shareIntent = createShareIntent();
					shareactionprovider.setShareIntent(shareIntent);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		mi.inflate(R.menu.default_options_menu, menu);
		// refreshItem is kept only when the refresh action is wanted, so showProgressIndicator and
		// hideProgressIndicator act on it; a spinner requested before this point is shown now.
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			if (refreshProgress) {
				showProgressIndicator();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stops the timer, cancels any track info task, drops the service reference and releases the
	 * background image's drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);

		super.onDestroy();
		controlsTimer.stop();
		AudioService audioservice = audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		gettingTrackInfo = null;
		audioService = null;
		if (backgroundImage != null) {
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}

	/**
	 * Plays the tapped row; a negative index is ignored.
	 */
	@Override
	protected void onListItemClick(ListView listview, View view, int position,
			long id) {
		int index = listOffset + position;
		if (index >= 0)
			playTrack(index);
		super.onListItemClick(listview, view, position, id);
	}

	/**
	 * Items not marked handled go on to MenuHelper.handleOptionsItem and then to the superclass.
	 * Repeat items are handled only when a playlist exists, and goto_current_track only shows a
	 * toast.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean handled = false;
		switch (menuitem.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(),
						null, this, audioService.getClass());
				startService(intent);
			}
			handled = true;
			break;

		// The scroll position is saved before expanding so bindListAdapter can restore it when the
		// new playlist arrives.
		case R.id.refresh:
			savePreferences();
			expandPlaylist();
			handled = true;
			break;

		case R.id.share:
			Intent shareIntent = createShareIntent();
			startActivity(shareIntent);
			handled = true;
			break;

		case R.id.shuffle_mode_on:
			PlayOrder shuffleOrder = PlayOrder.SHUFFLE;
			setPlayOrder(shuffleOrder, null);
			break;

		case R.id.shuffle_mode_off:
			PlayOrder sequentialOrder = PlayOrder.SEQUENTIAL;
			setPlayOrder(sequentialOrder, null);
			break;

		case R.id.repeat_mode_off:
			if (currentPlaylist != null) {
				RepeatMode offMode = RepeatMode.OFF;
				setRepeatMode(offMode, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (currentPlaylist != null) {
				RepeatMode oneTrackMode = RepeatMode.ONE_TRACK;
				setRepeatMode(oneTrackMode, null);
				handled = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (currentPlaylist != null) {
				RepeatMode allTracksMode = RepeatMode.ALL_TRACKS;
				setRepeatMode(allTracksMode, null);
				handled = true;
			}
			break;

		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			handled = true;
			break;
		}
		return handled || MenuHelper.handleOptionsItem(this, menuitem)
				|| super.onOptionsItemSelected(menuitem);
	}

	/**
	 * Saves the scroll position and playlist state each time the activity leaves the foreground.
	 */
	@Override
	protected void onPause() {
		ActivityHelper.onPause(this);

		super.onPause();
		savePreferences();
		retaining = false;
	}

	/**
	 * Dialog 2 fills each section of the track info view from the trackInfo fields, showing
	 * heading, line and text when the field is non-empty and hiding all three otherwise. Dialog 3
	 * starts fetching info for gettingTrackInfo, choosing the task by the kind of item.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		default:
			return;

		case 2:
			if (showingTrackInfo && trackInfoView != null) {
				TextView titleText = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (titleText != null) {
					String title;
					// An empty title shows the track_has_no_title text rather than hiding the
					// section.
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						title = trackInfoTitle;
					} else {
						int noTitleRes = R.string.track_has_no_title;
						title = getString(noTitleRes);
					}
					titleText.setText(title);
				}

				View artistHeading = trackInfoView
						.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView
						.findViewById(R.id.artist_line);
				TextView artistText = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				boolean hasArtist = trackInfoArtist != null
						&& trackInfoArtist.length() > 0;

				if (hasArtist) {
					if (artistHeading != null)
						artistHeading.setVisibility(0);
					if (artistLine != null) {
						artistLine.setVisibility(0);
					}
					if (artistText != null)
						artistText.setText(trackInfoArtist);
					if (artistText != null)
						artistText.setVisibility(0);
				} else {
					if (artistHeading != null)
						artistHeading.setVisibility(8);
					if (artistLine != null) {
						artistLine.setVisibility(8);
					}
					if (artistText != null)
						artistText.setVisibility(8);
				}
				View albumHeading = trackInfoView
						.findViewById(R.id.album_heading);
				View albumLine = trackInfoView
						.findViewById(R.id.album_line);
				TextView albumText = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				boolean hasAlbum = trackInfoAlbum != null
						&& trackInfoAlbum.length() > 0;

				if (hasAlbum) {
					if (albumHeading != null)
						albumHeading.setVisibility(0);
					if (albumLine != null) {
						albumLine.setVisibility(0);
					}
					if (albumText != null)
						albumText.setText(trackInfoAlbum);
					if (albumText != null)
						albumText.setVisibility(0);
				} else {
					if (albumHeading != null)
						albumHeading.setVisibility(8);
					if (albumLine != null) {
						albumLine.setVisibility(8);
					}
					if (albumText != null)
						albumText.setVisibility(8);
				}
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				boolean hasYear = trackInfoYear != null
						&& trackInfoYear.length() > 0;

				if (hasYear) {
					if (yearHeading != null)
						yearHeading.setVisibility(0);
					if (yearLine != null) {
						yearLine.setVisibility(0);
					}
					if (yearText != null)
						yearText.setText(trackInfoYear);
					if (yearText != null)
						yearText.setVisibility(0);
				} else {
					if (yearHeading != null)
						yearHeading.setVisibility(8);
					if (yearLine != null) {
						yearLine.setVisibility(8);
					}
					if (yearText != null)
						yearText.setVisibility(8);
				}
				View shoutcastHeading = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				boolean hasShoutcast = trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0;

				if (hasShoutcast) {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(0);
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(0);
					}
					if (shoutcastText != null)
						shoutcastText.setText(trackInfoShoutcast);
					if (shoutcastText != null)
						shoutcastText.setVisibility(0);
				} else {
					if (shoutcastHeading != null)
						shoutcastHeading.setVisibility(8);
					if (shoutcastLine != null) {
						shoutcastLine.setVisibility(8);
					}
					if (shoutcastText != null)
						shoutcastText.setVisibility(8);
				}
				View descriptionHeading = trackInfoView
						.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView
						.findViewById(R.id.description_line);
				TextView descriptionText = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				boolean hasDescription = trackInfoDescription != null
						&& trackInfoDescription.length() > 0;

				if (hasDescription) {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(0);
					if (descriptionLine != null) {
						descriptionLine.setVisibility(0);
					}
					if (descriptionText != null) {
						descriptionText.setText(trackInfoDescription);
						descriptionText.setVisibility(0);
						ScrollView scrollview = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						// The scroll runnable is posted to the scroll view's queue rather than run
						// immediately.
						if (scrollview != null) {
							ScrollRestoreRunnable runnable = new ScrollRestoreRunnable(this, scrollview);
							scrollview.post(runnable);
						}
					}
				} else {
					if (descriptionHeading != null)
						descriptionHeading.setVisibility(8);
					if (descriptionLine != null) {
						descriptionLine.setVisibility(8);
					}
					if (descriptionText != null)
						descriptionText.setVisibility(8);
				}
			}
			break;

		case 3:
			AudioItem audioitem = gettingTrackInfo;
			if (audioitem != null) {
				// A live stream is queried with StreamInfoTask only when its URI differs from
				// lastBad7Html; otherwise the dialog is shown at once with an empty result.
				if (audioitem.getTrackType().isLiveStream()) {
					if (hasNewHtml(audioitem.getUri())) {
						gettingTrackInfo = audioitem;
						TrackPlaybackListener shoutcastListener = new TrackPlaybackListener(this, audioitem);
						StreamInfoTask shoutcastTask = new StreamInfoTask(shoutcastListener);
						trackInfoTask = shoutcastTask;
						shoutcastTask.execute(new String[] { audioitem.getUri() });
					} else {
						showTrackInfo(audioitem, PlaybackResult.empty());
					}
				} else {
					gettingTrackInfo = audioitem;
					TrackMetadataListener tagListener = new TrackMetadataListener(this, audioitem);
					// Asset tracks are opened from the APK assets, prefixed by the playlist folder
					// when one is set: folder music and uri a.mp3 give music/a.mp3, an empty
					// folder gives a.mp3. If opening fails, the fetch is cleared and an
					// unknown-info result is posted.
					if (audioitem.isAsset()) {
						MetadataTask assetTask = new MetadataTask(tagListener);
						trackInfoTask = assetTask;
						try {
							String uri = audioitem.getUri();
							String folder = currentPlaylist != null ? currentPlaylist.getFolder() : null;
							String path = folder != null && !"".equals(folder) ? folder + "/" + uri : uri;
							assetTask.execute(new AssetFileDescriptor[] { getAssets().openFd(path) });
						} catch (IOException ioexception) {
							ioexception.printStackTrace();
							trackInfoTask = null;
							gettingTrackInfo = null;
							if (handler != null)
								handler.post(new ShowUnknownInfoRunnable(this, audioitem));
						}
					} else {
						// Other tracks are read by URI in MetadataLoadTask.
						MetadataLoadTask urlTask = new MetadataLoadTask(tagListener);
						trackInfoTask = urlTask;
						urlTask.execute(new String[] { audioitem.getUri() });
					}
				}
			} else if (handler != null) {
				// No pending item posts a load error instead.
				handler.post(new ShowLoadErrorRunnable(this));
			}
			break;
		}
	}

	/**
	 * Checks the submenu entries matching the stored play order and repeat mode each time the menu
	 * opens; OFF and any unlisted repeat mode check the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int checkedId = Audio141170.this.getPlayOrder() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem checkedItem = submenu.findItem(checkedId);
				if (checkedItem != null)
					checkedItem.setChecked(true);
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			int menuid;
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				RepeatMode repeatmode = Audio141170.this.getRepeatMode();
				switch (repeatmode) {
				default:
					menuid = R.id.repeat_mode_off;
					break;

				case OFF:
					menuid = R.id.repeat_mode_off;
					break;

				case ONE_TRACK:
					menuid = R.id.repeat_mode_single;
					break;

				case ALL_TRACKS:
					menuid = R.id.repeat_mode_all;
					break;
				}
				MenuItem checkedItem = submenu.findItem(menuid);
				if (checkedItem != null)
					checkedItem.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * For an expandable playlist, reads the manager's stored status: EXPANDED re-expands, SAVED
	 * reloads the file with the same age value onCreate uses (0x5265c00 equals 86400000), and
	 * other statuses do nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityHelper.onRestart();
			PlaylistStatus playlistStatus = Audio141170_PlaylistManager
					.readStatus(this);
			if (playlistStatus == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (playlistStatus == PlaylistStatus.SAVED)
				startPlaylistLoad(0x5265c00L);

		}
	}

	/**
	 * Holds the ListView state until onResume, which applies it once and clears it.
	 */
	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		super.onRestoreInstanceState(bundle);
		Parcelable parcelable = bundle.getParcelable(EXTRA_LIST_STATE);
		listState = parcelable;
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

	/**
	 * Marks a restart for a configuration change; onPause sets the flag back to false.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		retaining = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Stores the list state and every field onCreate restores; the dialog's scroll offset is
	 * captured only while the track info dialog shows and its view exists.
	 */
	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		listState = getListView().onSaveInstanceState();
		bundle.putParcelable(EXTRA_LIST_STATE, listState);
		if (gettingTrackInfo != null)
			bundle.putParcelable(EXTRA_GETTING_TRACK_INFO,
					gettingTrackInfo);
		bundle.putString(EXTRA_LAST_BAD7_HTML, lastBad7Html);
		bundle.putBoolean(EXTRA_SHOWING_TRACK_INFO, showingTrackInfo);
		if (showingTrackInfo && trackInfoView != null) {
			View scrollview = trackInfoView
					.findViewById(R.id.scrollview);
			if (scrollview != null) {
				int y = scrollview.getScrollY();
				trackInfoScrollY = y;
				bundle.putInt(EXTRA_TRACK_INFO_SCROLLY,
						trackInfoScrollY);
			}
		}
		String stringValue = trackInfoTitle;
		bundle.putString(EXTRA_TRACK_INFO_TITLE, stringValue);
		stringValue = trackInfoAlbum;
		bundle.putString(EXTRA_TRACK_INFO_ALBUM, stringValue);
		stringValue = trackInfoArtist;
		bundle.putString(EXTRA_TRACK_INFO_ARTIST, stringValue);
		stringValue = trackInfoYear;
		bundle.putString(EXTRA_TRACK_INFO_YEAR, stringValue);
		stringValue = trackInfoShoutcast;
		bundle.putString(EXTRA_TRACK_INFO_SHOUTCAST, stringValue);
		stringValue = trackInfoDescription;
		bundle.putString(EXTRA_TRACK_INFO_DESCRIPTION, stringValue);
		boolean booleanValue = refreshProgress;
		bundle.putBoolean(EXTRA_START_PROGRESS_WHEN_ACTION_READY, booleanValue);
		booleanValue = needRefreshAction;
		bundle.putBoolean(EXTRA_NEED_REFRESH_ACTION, booleanValue);
		booleanValue = playlistExpandable;
		bundle.putBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE, booleanValue);
		stringValue = statusText;
		bundle.putString(EXTRA_STATUS_TEXT, stringValue);
	}

	/**
	 * Binds the player service with a START action and player type 0 unless a bind is already
	 * pending or done, registers each of the three receivers if not yet registered, and refreshes
	 * the controls. onStop unregisters and nulls each receiver, so the pairs stay balanced.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);

		getSupportActionBar();
		streamType = PodcastPreferences.getStreamType(this);
		if (!serviceBound && !serviceStarted) {
			serviceStarted = true;
			Intent intent = new Intent(
					"com.mivorio.dev540689.app603002.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, 1);
		}
		if (audioServiceReceiver == null) {
			IntentFilter intentfilter = new IntentFilter(
					"com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
			String nowPlayingAction = "com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED";
			intentfilter.addAction(nowPlayingAction);
			String positionAction = "com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED";
			intentfilter.addAction(positionAction);
			String trackAction = "com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED";
			intentfilter.addAction(trackAction);
			String errorAction = "com.mivorio.dev540689.app603002.broadcast.ERROR";
			intentfilter.addAction(errorAction);
			String category = "android.intent.category.DEFAULT";
			intentfilter.addCategory(category);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentfilter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter intentfilter = new IntentFilter(
					"com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
			String errorAction = "com.mivorio.dev540689.app603002.SetRingtoneService.ERROR";
			intentfilter.addAction(errorAction);
			String category = "android.intent.category.DEFAULT";
			intentfilter.addCategory(category);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentfilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentfilter = new IntentFilter(
					"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_LOADED");
			String notLoadedAction = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
			intentfilter.addAction(notLoadedAction);
			String savedAction = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_SAVED";
			intentfilter.addAction(savedAction);
			String expandedAction = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
			intentfilter.addAction(expandedAction);
			String errorAction = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.ERROR";
			intentfilter.addAction(errorAction);
			String category = "android.intent.category.DEFAULT";
			intentfilter.addCategory(category);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentfilter);
			}
		}
		refreshPlaybackControls();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, cancels
	 * pendingTask, unbinds, unregisters all receivers and drops cached views so the next start
	 * looks them up again.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		boolean playlistExpandable = this.playlistExpandable;
		if (playlistExpandable) {
			boolean savingOrExpanding = Audio141170_PlaylistManager
					.isSavingOrExpanding(this);
			if (!savingOrExpanding)
				savePlaylist();
		}
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}

		if (serviceBound) {
			unbindService(playerConnection);
			serviceBound = false;
			// Clearing serviceStarted as well lets the next onStart bind again.
			serviceStarted = false;
		}
		if (audioServiceReceiver != null) {
			BroadcastReceiver broadcastreceiver = audioServiceReceiver;
			unregisterReceiver(broadcastreceiver);
			audioServiceReceiver = null;
		}
		if (ringtoneReceiver != null) {
			BroadcastReceiver broadcastreceiver = ringtoneReceiver;
			unregisterReceiver(broadcastreceiver);
			ringtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			BroadcastReceiver broadcastreceiver = playlistManagerReceiver;
			unregisterReceiver(broadcastreceiver);
			playlistManagerReceiver = null;
		}
		titleView = null;
		seekBar = null;
		hideProgressIndicator();
		ActivityHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService service = audioService;
	}

	public static class AudioCacheServiceReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
			Audio141170 audio = activity;
		}

		Audio141170 activity;
	}

	/**
	 * Applies player broadcasts to the activity's controls; every broadcast is ignored unless the
	 * service is playing the activity's playlist.
	 */
	public static class AudioServiceReceiver extends BroadcastReceiver
	{

		public AudioServiceReceiver(Audio141170 audio)
		{
			activity = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(activity.isPlayingCurrentPlaylist())
				if(!"com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(action))
				{
					// Position updates move the seek bar and current time label, using 0 when the
					// extra is absent.
					if("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(action))
					{
						if(activity.seekBar != null)
						{
							int position = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
							activity.seekBar.setProgress(position);
							String time = TimeFormat.format(position);
							activity.setCurrentTime(time);
						}
					} else
					if("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
					{
						String nowPlayingText = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
						// An empty text shows no_track; when the service is stopped and the title
						// shows something other than no_track, the title is blanked.
						if(nowPlayingText == null || nowPlayingText.length() == 0)
							nowPlayingText = activity.getString(R.string.no_track);
						else
						if(activity.audioService != null && activity.audioService.getPlayerState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
							nowPlayingText = "";
						activity.setTrackTitle(nowPlayingText);
					} else
					if(!"com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(action) && "com.mivorio.dev540689.app603002.broadcast.ERROR".equals(action))
					{
						// Only ERROR broadcasts reach this branch; TRACK_CHANGED and others have
						// no effect here, and a null message leaves the title as it is.
						String errorMessage = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
						if(errorMessage != null)
							activity.setTrackTitle(errorMessage);
					}
				} else
				{
					// STATE must name a PlayerState constant; valueOf throws otherwise.
					String state = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
					intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
					PlayerState playerstate = PlayerState.valueOf(state);
					switch(playerstate)
					{
					// Preparing shows the new track's title and the pause button, ends any blink
					// and zeroes the position.
					case Preparing:
						if(activity.audioService != null)
						{
							String nowPlayingText = activity.audioService.getNowPlayingText();
							activity.setTrackTitle(nowPlayingText);
						}
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlink();
						if(activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
						break;

					// Stopped zeroes the position and clears the title, unless the title already
					// shows no_track.
					case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopTimeBlink();
						if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
							activity.setTrackTitle("");
						break;

					// Playing reloads duration and position and restarts the periodic updater
					// through refreshPlaybackControls.
					case Playing:
						activity.refreshPlaybackControls();
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlink();
						break;

					// Paused shows the play button and starts the time label blinking.
					case Paused:
						activity.updatePlayPauseButtons(false);
						activity.startTimeBlink();
						break;

					default:
						break;
					}
					// The list is redrawn after every state change so its rows reflect the new
					// state.
					BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
					if(baseadapter != null)
						baseadapter.notifyDataSetChanged();
				}
		}

		final Audio141170 activity;
	}

	/**
	 * Adopts playlists that the manager delivers through its static slot and keeps the service in
	 * step with them.
	 */
	public static class PlaylistManagerReceiver extends BroadcastReceiver
	{

		public PlaylistManagerReceiver(Audio141170 audio)
		{
			activity = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			// LOADED and EXPANDED adopt the new playlist, NOT_LOADED falls back to expandPlaylist,
			// SAVED needs nothing, and ERROR hides the spinner only for ERROR_EXPANDING.
			String action = intent.getAction();
			if("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action))
			{
				boolean updateService;
				// updateService is true when there is a service that has no playlist yet or already plays
				// this one; it is computed before currentPlaylist is replaced, so it compares
				// against the old playlist.
				if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist))
					updateService = false;
				else
					updateService = true;
				// The stored repeat mode and play order replace whatever the loaded playlist
				// carried.
				RepeatMode repeatmode = activity.getRepeatMode();
				PlayOrder playorder = activity.getPlayOrder();
				Playlist playlist = Audio141170_PlaylistManager.getLoadedPlaylist();
				if(playlist != null)
				{
					activity.currentPlaylist = playlist;
					activity.currentPlaylist.setRepeatMode(repeatmode);
					activity.currentPlaylist.setPlayOrder(playorder);
					// The service's current track is mapped into the new playlist before the
					// adapter is rebound.
					activity.syncServicePlaylist(activity.currentPlaylist);
					activity.bindListAdapter(activity.getListView());
					activity.updateIndicators();
					// The adopted playlist is written back through savePlaylist.
					activity.savePlaylist();
					if(updateService)
					{
						activity.audioService.setPlaylist(activity.currentPlaylist);
						activity.audioService.applyPlaylist();
					}
					activity.refreshPlaybackControls();
					// If the service was left paused on this playlist, the time label starts
					// blinking as it would after a Paused broadcast.
					if(activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getPlayerState() == PlayerState.Paused)
						activity.startTimeBlink();
				}
			} else
			if("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action))
				activity.expandPlaylist();
			else
			if("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action))
			{
				// Expansion differs from a load in not saving again and in always hiding the
				// spinner, even when no playlist came back.
				boolean updateService;
				if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist))
					updateService = false;
				else
					updateService = true;
				RepeatMode repeatmode = activity.getRepeatMode();
				PlayOrder playorder = activity.getPlayOrder();
				Playlist playlist = Audio141170_PlaylistManager.getLoadedPlaylist();
				if(playlist != null)
				{
					activity.currentPlaylist = playlist;
					activity.currentPlaylist.setRepeatMode(repeatmode);
					activity.currentPlaylist.setPlayOrder(playorder);
					activity.syncServicePlaylist(activity.currentPlaylist);
					activity.bindListAdapter(activity.getListView());
					activity.updateIndicators();
					if(updateService)
					{
						activity.audioService.setPlaylist(activity.currentPlaylist);
						activity.audioService.applyPlaylist();
					}
				}
				activity.hideProgressIndicator();
			} else
			if(!"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action) && "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.ERROR".equals(action))
			{
				// The STATUS extra, when present, must name a PlaylistStatus constant.
				String status = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS");
				if(status != null)
				{
					PlaylistStatus playliststatus = PlaylistStatus.valueOf(status);
					switch(playliststatus)
					{
					default:
						break;

					case ERROR_EXPANDING:
						activity.hideProgressIndicator();
						break;
					}
				}
			}
		}

		final Audio141170 activity;
	}

	/**
	 * Registered in onStart for the ringtone service's RINGTONE_SET and ERROR broadcasts and
	 * unregistered in onStop.
	 */
	public static class SetRingtoneReceiver extends BroadcastReceiver
	{

		public SetRingtoneReceiver(Audio141170 audio)
		{
			activity = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if(!"com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action))
			{
				"com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action);
			}
		}

		final Audio141170 activity;
	}
}
