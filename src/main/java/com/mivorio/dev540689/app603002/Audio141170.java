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

public class Audio141170 extends SherlockListActivity
		implements View.OnClickListener {
	private static final String PREF_LIST_INDEX = "listIndex";
	private static final String PREF_LIST_TOP = "listTop";
	private static final String PREF_PLAYER_STATE = "playerState";
	private static final String PREF_CURRENT_TRACK = "currentTrack";

	private static final String PREF_PLAYLIST_MODE = "PLAYLIST_MODE";
	private static final String PREF_REPEAT_MODE = "REPEAT_MODE";

	private static final String EXTRA_LIST_STATE = "listState";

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
	private static ActionBarHelper actionBarHelper = new ActionBarHelper();

	private ImageView backgroundImage;
	volatile String lastBad7Html;

	private ImageButton pauseButton;
	private ImageButton playButton;
	private PlaylistManagerReceiver playlistManagerReceiver;

	private boolean playlistExpandable;
	Playlist currentPlaylist;
	TextView currentTimeView;
	private boolean needRefreshAction;
	/**
	 * Set when the progress spinner was requested before the refresh menu item existed;
	 * onCreateOptionsMenu replays it once refreshItem is found.
	 */
	private boolean refreshProgress;
	private Parcelable listState;
	private MenuItem refreshItem;
	private CacheSyncTask pendingTask;
	AudioCacheStore pendingLoad;
	private boolean retaining;
	boolean showingTrackInfo;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoDescription;
	String trackInfoShoutcast;
	String trackInfoTitle;
	String trackInfoYear;
	int trackInfoScrollY;
	private View trackInfoView;
	AudioItem gettingTrackInfo;
	TrackInfoTask trackInfoTask;
	private TextView titleView;
	private TextView totalTimeView;
	private AudioServiceReceiver audioServiceReceiver;
	private SetRingtoneReceiver ringtoneReceiver;
	private Toast toast;
	private boolean ringtoneEnabled = true;
	private boolean notificationEnabled = true;
	private boolean alarmEnabled = true;
	private boolean shareEnabled = true;
	private boolean shareActionEnabled = true;
	private StreamType streamType = StreamType.STREAM;
	private int listOffset;
	private int displayRotation = -1;

	private final Handler handler;

	AudioService audioService;
	AudioCacheService cacheService;
	boolean serviceBound;
	private boolean serviceStarted;
	boolean serviceFlag;
	int themeId = -1;

	String statusText;
	SeekBar seekBar;
	boolean seekPending;
	boolean syncPending;

	public Audio141170() {
		toast = null;
		serviceBound = false;
		serviceStarted = false;
		playlistManagerReceiver = null;
		seekPending = false;
		handler = new Handler();
	}

	private ServiceConnection playerConnection = new SecondaryServiceConnection(this);
	private ServiceConnection secondConnection = new SecondaryCacheConnection(this);

	ControlsTimer controlsTimer = new ControlsTimer(new SecondaryBlinkRunnable(this));

	Runnable progressUpdater = new ProgressRunnable(this);

	private String buildNowPlayingText(AudioItem audioitem) {
		// Builds "Title (Artist, Album, Year)" with only the non-empty parts, e.g. "Song (Band,
		// 1999)" when the album is empty; without a title the URI is used alone.
		String strTrack = "";

		if (audioitem != null) {
			String s = audioitem.getTitle();
			if (s != null && s.length() > 0) {
				strTrack = s;
				s = audioitem.getArtist();
				String s1 = audioitem.getAlbum();
				String s2 = audioitem.getYear();
				boolean flag = s != null && s.length() > 0;
				boolean flag2 = s1 != null && s1.length() > 0;
				boolean flag1 = s2 != null && s2.length() > 0;
				if (flag || flag2 || flag1) {
					strTrack = strTrack + " (";
					if (flag) {
						strTrack = strTrack + s;
						if (flag2)
							strTrack = strTrack + ", " + s1;
						if (flag1)
							strTrack = strTrack + ", " + s2;
					} else if (flag2) {
						strTrack = strTrack + s1;
						if (flag1)
							strTrack = strTrack + ", " + s2;
					} else if (flag1) {
						strTrack = strTrack + s2;
					}
					strTrack = strTrack + ")";
				}
				// The URI is appended after a space only when the item allows it in shares; the
				// title is known to be non-empty here.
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
		// Even an empty track string is wrapped in listening_to, so the result is never empty and
		// the emptiness checks by callers never trigger.
		String s3 = getString(R.string.listening_to, new Object[] { strTrack });

		return s3;
	}

	private void setRingtone(int position, int ringtoneType) {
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
						// Type 1 is the phone ringtone, which is refused on devices whose
						// TelephonyManager reports no phone type.
						if (!hasTelephony && ringtoneType == 1) {
							CharSequence charSequence = getString(R.string.unable_to_set_ringtone_on_wifi);
							Toast.makeText(this, charSequence,
									Toast.LENGTH_LONG)
									.show();
						} else {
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
		// Restores the scroll position stored by savePreferences; defaults of 0 scroll to the top.
		SharedPreferences sharedpreferences = getPreferences(0);
		if (sharedpreferences != null) {
			int firstVisiblePosition = sharedpreferences.getInt(PREF_LIST_INDEX,
					0);
			int top = sharedpreferences.getInt(PREF_LIST_TOP, 0);
			getListView().setSelectionFromTop(firstVisiblePosition, top);
		}
		// syncPending is cleared whether or not playback starts, so auto-play runs at most once
		// per pending sync.
		if (syncPending && currentPlaylist != null && audioService != null) {
			boolean flag = currentPlaylist.isSamePlaylist(audioService.getPlaylist());
			// Playback starts at track 0 when the service is stopped, or when it is paused and
			// not already holding this playlist.
			if (audioService.isStopped()
					|| audioService.isPaused() && !flag)
				playTrack(0);
			syncPending = false;
		}
	}

	void updateTrackInfo(AudioItem audioitem, PlaybackResult playbackresult) {
		// PlaybackResult.empty() is compared by identity, so only that shared instance means "no
		// stream data".
		if (playbackresult != null && playbackresult != PlaybackResult.empty()) {
			String property = System.getProperty("line.separator");
			// With stream metadata the song title goes under the item title after a blank line,
			// e.g. "Station\n\nSong".
			if (playbackresult.getSongTitle().length() > 0)
				trackInfoTitle = audioitem.getTitle() + property + property
						+ playbackresult.getSongTitle();
			else
				trackInfoTitle = audioitem.getTitle();
			trackInfoShoutcast = new StringBuilder()
					.append(playbackresult.getStatus() != 0
							? getString(R.string.metadata_status_online)
							: getString(R.string.metadata_status_offline))
					.append(property)
					.append(getString(R.string.metadata_current_listeners,
							Integer.valueOf(playbackresult.getCurrentListeners()),
							Integer.valueOf(playbackresult.getUniqueListeners())))
					.append(property)
					.append(getString(R.string.metadata_peak_listeners,
							Integer.valueOf(playbackresult.getPeakListeners())))
					.append(property)
					.append(getString(R.string.metadata_max_listeners,
							Integer.valueOf(playbackresult.getMaxListeners())))
					.append(property)
					.append(getString(R.string.metadata_bitrate,
							Integer.valueOf(playbackresult.getBitrate())))
					.toString();
		} else {
			trackInfoTitle = audioitem.getTitle();
			trackInfoShoutcast = "";
		}
		// Artist, album and year are always blanked here, so the dialog hides those rows for
		// results built this way.
		trackInfoArtist = "";
		trackInfoAlbum = "";
		trackInfoYear = "";
		trackInfoDescription = audioitem.getDescription();
	}

	void showTrackInfo(AudioItem audioitem, PlaybackResult playbackresult) {
		// Clearing both fields first marks the lookup finished, so a saved instance state no
		// longer carries a pending item.
		trackInfoTask = null;
		gettingTrackInfo = null;
		if (handler != null)
			handler.post(new SecondaryTrackInfoRunnable(this, audioitem, playbackresult));
	}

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

	private void setPlayOrder(PlayOrder playorder, String s) {
		if (currentPlaylist != null) {
			currentPlaylist.setPlayOrder(playorder);
			// Shuffling happens only when turning shuffle on; switching back to sequential keeps
			// the item order as set by setPlayOrder.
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
			// The service's copy is reshuffled only when its order differs from the activity
			// playlist, so both keep the same shuffled order when they already match.
			if (playorder == PlayOrder.SHUFFLE) {
				boolean flag;
				if (currentPlaylist != null)
					flag = !playlist.equals(currentPlaylist);
				else
					flag = true;
				if (flag)
					playlist.shuffle();
			}
		}
		updatePlayOrderIndicator(playorder);
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			SharedPreferences.Editor editor = sharedpreferences.edit();
			if (editor != null) {
				// Stored by enum name, which getPlayOrder reads back with PlayOrder.valueOf;
				// renaming a constant breaks previously saved values.
				editor.putString(PREF_PLAYLIST_MODE, playorder.name());
				editor.commit();
			}
		}
		if (s != null && s.length() > 0)
			showToast(s);
	}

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

	private void setRepeatMode(RepeatMode repeatmode, String s) {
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
				// Stored by enum name and read back with RepeatMode.valueOf in getRepeatMode.
				editor.putString(PREF_REPEAT_MODE, repeatmode.name());
				editor.commit();
			}
		}
		if (s != null && s.length() > 0)
			showToast(s);
	}

	private void updatePlayPauseButtons(boolean flag) {
		// The pause button is shown only when the service is playing this activity's own playlist,
		// not another one.
		flag = flag && isPlayingCurrentPlaylist();
		if (playButton == null)
			playButton = (ImageButton) findViewById(R.id.play);
		// Visibility 8 is GONE and 0 is VISIBLE, so exactly one of play and pause is shown.
		if (playButton != null)
			if (flag)
				playButton.setVisibility(8);
			else
				playButton.setVisibility(0);
		if (pauseButton == null)
			pauseButton = (ImageButton) findViewById(R.id.pause);
		if (pauseButton != null)
			if (flag)
				pauseButton.setVisibility(0);
			else
				pauseButton.setVisibility(8);
	}

	boolean isCached(String uri) {
		// A track counts as cached only when the cache service is bound and the file exists at its
		// cache path.
		return cacheService != null && uri != null && uri.length() > 0
				&& new File(cacheService.getFilePath(uri)).exists();
	}

	private boolean hasNewHtml(String s) {
		// A null URI counts as not new, so the dialog shows the empty result instead of fetching.
		if (s != null)
			return !s.equals(lastBad7Html);
		else
			return false;
	}

	void playTrack(int i) {
		if (currentPlaylist != null)
			currentPlaylist.setCurrentIndex(i);
		// The track is read from the adapter at position i, so i must be a valid adapter position.
		AudioItem audioitem = (AudioItem) getListAdapter().getItem(i);
		if (audioitem != null && audioService != null) {
			audioService.setPlaylist(currentPlaylist);
			audioService.applyPlaylist();
			// Auto-advance is turned off before the explicit play request so the service does not
			// move on by itself.
			audioService.setAutoAdvance(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this,
					audioService.getClass());
			String s = "com.mivorio.dev540689.app603002.extra.TRACK_INDEX";
			intent.putExtra(s, i);
			startService(intent);
			// Clearing titleView lets refreshPlaybackControls refill the title from the service's
			// now-playing text.
			titleView = null;
			if (!serviceBound) {
				serviceStarted = true;
				// The first play both starts and binds the service; once bound, only the controls
				// are refreshed.
				bindService(intent, playerConnection, 1);
			} else {
				refreshPlaybackControls();
			}
		}
	}

	// Keeps the service's current track selected when it takes over the playlist.
	private void syncServicePlaylist(Playlist playlist) {
		// Order matters: the current index is fixed on the new playlist before it is handed to the
		// service, so the service keeps playing the same item after the swap.
		if (audioService != null && playlist != null) {
			Playlist servicePlaylist = audioService.getPlaylist();
			if (servicePlaylist != null) {
				Playlist.checkState();
				// When the service already holds this very playlist object nothing needs
				// remapping; only the player state is copied.
				if (!servicePlaylist.equals((Object) currentPlaylist)) {
					// A different playlist from another source is left untouched in the service,
					// and the method returns without handing it over.
					if (!servicePlaylist.isSamePlaylist(playlist))
						return;
					int index = servicePlaylist.getCurrentIndex();
					// The service's own index is trusted only when it still points at the item
					// actually playing; otherwise the item is searched in the new list, first by
					// identity and then by URI.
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
					// An index of -1 or out of range leaves the new playlist's current index
					// unchanged.
					if (playlist.isValidIndex(index))
						playlist.setCurrentIndex(index);
				}
				playlist.setPlayerState(audioService.getPlayerState());
			}
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
		}
	}

	private void showToast(String s) {
		if (s != null && s.length() > 0) {
			if (toast == null)
				toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			if (toast != null) {
				toast.setText(s);
				toast.show();
			}
		}
	}

	private String getRingtoneTypeName(int i) {
		String s;
		// Only 1, 2 and 4 are accepted; any other type throws IllegalArgumentException, so callers
		// must translate menu group ids before calling.
		switch (i) {
		default:
			throw new IllegalArgumentException("Invalid type: " + i);

		case 1:
			s = getString(R.string.ringtone);
			break;

		case 2:
			s = getString(R.string.notification_sound);
			break;

		case 4:
			s = getString(R.string.alarm_sound);
			break;
		}
		return s;
	}

	private void setTotalTime(String s) {
		if (totalTimeView == null)
			totalTimeView = (TextView) findViewById(R.id.time_total);
		if (totalTimeView != null)
			totalTimeView.setText(s);
	}

	final void setCurrentTime(String s) {
		if (currentTimeView == null)
			currentTimeView = (TextView) findViewById(R.id.time_current);
		if (currentTimeView != null)
			currentTimeView.setText(s);
	}

	final void expandPlaylist() {
		Context context = getApplicationContext();
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.EXPAND",
				null, context, Audio141170_PlaylistManager.class);
		// The expanded playlist is handed over through a static field before the service is
		// started, so the manager finds it when the intent arrives.
		Playlist playlist = new PlaylistExpander(this)
				.setId("Audio141170/playlist_603002_540689_141170")
				.setLoadMode(PlaylistLoadMode.AUTOMATIC)
				.setPlayOrder(getPlayOrder())
				.setRepeatMode(getRepeatMode())
				.setOwnerClassName(getClass().getName()).build();
		if (playlist != null) {
			Audio141170_PlaylistManager.setLoadedPlaylist(playlist);
			String s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID";
			intent.putExtra(s, R.array.Audio141170_track_files);
			s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID";
			intent.putExtra(s, R.array.Audio141170_track_titles);
			s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
			intent.putExtra(s, R.array.Audio141170_track_descriptions);
			s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID";
			intent.putExtra(s, R.array.Audio141170_track_types);
			s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
			intent.putExtra(s, "Audio141170_playlist.json");
			s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
			intent.putExtra(s, true);
			startService(intent);
			showProgressIndicator();
		} else {
			CharSequence charSequence = getString(R.string.unable_to_expand_playlist);
			Toast.makeText(this, charSequence, Toast.LENGTH_LONG).show();
			ListView listview = getListView();
			bindListAdapter(listview);
		}
	}

	final void setTrackTitle(String s) {
		statusText = s;
		if (titleView == null)
			titleView = (TextView) findViewById(R.id.track_title);
		if (titleView != null)
			titleView.setText(s);
	}

	final RepeatMode getRepeatMode() {
		RepeatMode repeatmode = null;
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			String s = sharedpreferences.getString(
					PREF_REPEAT_MODE,
					RepeatMode.OFF.name());
			// valueOf throws if a stored name no longer matches a RepeatMode constant; with shared
			// preferences present the result is never null, so the fallbacks below only apply when
			// preferences are unavailable.
			repeatmode = RepeatMode.valueOf(s);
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

	final PlayOrder getPlayOrder() {
		PlayOrder playOrder = null;
		SharedPreferences sharedpreferences = getSharedPreferences(
				"com.mivorio.dev540689.app603002.AudioActivity", 0);
		if (sharedpreferences != null) {
			String s = sharedpreferences.getString(
					PREF_PLAYLIST_MODE,
					PlayOrder.SEQUENTIAL.name());
			// valueOf throws if the stored name is not a PlayOrder constant; the fallbacks below
			// only run when preferences are unavailable.
			playOrder = PlayOrder.valueOf(s);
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

	private void savePreferences() {
		// The first visible row and its pixel offset are stored so bindListAdapter can restore the
		// exact scroll position.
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
					// Player state is saved by enum name together with the current index.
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

	final boolean isPlayingCurrentPlaylist() {
		boolean result;
		if (audioService != null && currentPlaylist != null
				&& currentPlaylist.isSamePlaylist(audioService.getPlaylist()))
			result = true;
		else
			result = false;
		return result;
	}

	private void stopTimeBlink() {
		if (controlsTimer != null && currentTimeView != null) {
			controlsTimer.stop();
			currentTimeView.setVisibility(0);
		}
	}

	private boolean hasTelephony() {
		boolean result;
		TelephonyManager telephonymanager = (TelephonyManager) getSystemService("phone");
		// A missing TelephonyManager counts as having telephony; only an explicit phone type of 0
		// means none.
		result = telephonymanager == null
				|| telephonymanager.getPhoneType() != 0;
		return result;
	}

	private Intent createShareIntent() {
		String s = "";
		if (audioService != null && audioService.isTrackLoaded()) {
			String s1 = audioService.getNowPlayingText();
			// The service's placeholder "no track" text is not shared as if it were a song.
			if (s1 != null && s1.length() > 0
					&& !s1.equals(getString(R.string.no_track)))
				s = getString(R.string.listening_to, new Object[] { s1 });
			AudioItem audioitem = audioService.getCurrentItem();
			if (audioitem != null && audioitem.hasShareableUri()) {
				if (s.length() > 0)
					s = s + " ";
				s = s + audioitem.getUri();
			}
		} else if (currentPlaylist != null && currentPlaylist.getCurrentIndex() != -1) {
			AudioItem audioitem1 = currentPlaylist.getCurrentItem();
			s = buildNowPlayingText(audioitem1);
		}
		// Falls back to the app title when neither the service nor the playlist gives a track.
		if (s.length() == 0) {
			String s2 = MenuHelper.getAppTitle(this, themeId);
			s = getString(R.string.listening_to, new Object[] { s2 });
		}
		Intent intent = new Intent("android.intent.action.SEND");
		intent.setType("text/plain");
		String s3 = "android.intent.extra.TEXT";
		intent.putExtra(s3, s);
		return intent;
	}

	private void showProgressIndicator() {
		// The menu may not be inflated yet, so the request is remembered in refreshProgress and
		// applied later from onCreateOptionsMenu.
		if (refreshItem != null) {
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
			refreshProgress = false;
		} else {
			refreshProgress = true;
		}
	}

	private void resetSeekBar() {
		if (seekBar == null)
			seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
			seekBar.setProgress(0);
		setCurrentTime("0:00");
	}

	final void hideProgressIndicator() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
		refreshProgress = false;
	}

	final void refreshPlaybackControls() {
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null)
			if (audioService != null && isPlayingCurrentPlaylist()) {
				seekBar.setEnabled(true);
				if (audioService.isTrackLoaded()) {
					seekBar.setMax(audioService.getDuration());
					// The title is only filled in when no title view is cached, so a title set by
					// a broadcast is not overwritten.
					if (titleView == null)
						setTrackTitle(audioService.getNowPlayingText());
					int i = audioService.getCurrentPosition();
					// A position of -1 from the service means unknown and is shown as 0:00.
					if (i != -1) {
						seekBar.setProgress(i);
						String s = TimeFormat.format(i);
						setCurrentTime(s);
					} else {
						seekBar.setProgress(0);
						setCurrentTime("0:00");
					}
					i = audioService.getDuration();
					if (i != -1) {
						String s1 = TimeFormat.format(i);
						setTotalTime(s1);
					} else {
						setTotalTime("0:00");
					}
					seekBar.removeCallbacks(progressUpdater);
					// Progress polling is scheduled only while playing; the updater is expected to
					// reschedule itself.
					if (audioService.isPlaying())
						seekBar.postDelayed(progressUpdater, 1000L);
				} else {
					seekBar.setProgress(0);
				}
				seekBar.setOnSeekBarChangeListener(new SecondarySeekListener(this));
				boolean flag = audioService.isPlaying();
				updatePlayPauseButtons(flag);
			} else {
				seekBar.setEnabled(false);
			}
	}

	final void savePlaylist() {
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.action.SAVE",
				null, this, Audio141170_PlaylistManager.class);
		String s = "com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME";
		intent.putExtra(s, "Audio141170_playlist.json");
		Audio141170_PlaylistManager.setLoadedPlaylist(currentPlaylist);
		// The playlist is handed over through the static field before the save intent is sent.
		startService(intent);
	}

	void startTimeBlink() {
		if (controlsTimer != null)
			controlsTimer.start();
	}

	void updateIndicators() {
		updatePlayOrderIndicator(getPlayOrder());
		updateRepeatIndicator(getRepeatMode());
	}

	@Override
	protected void onActivityResult(int resultCode, int paramInt2,
			Intent paramIntent) {
		super.onActivityResult(resultCode, paramInt2, paramIntent);
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	@Override
	public void onClick(View view1) {
		int id;
		if (view1 != null) {
			id = view1.getId();
		} else {
			return;
		}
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
			boolean isPlayingCurrentPlaylist = isPlayingCurrentPlaylist();
			Intent intent;
			if (isPlayingCurrentPlaylist) {
				// audioService is non-null here because isPlayingCurrentPlaylist requires it.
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
			boolean flag1 = isPlayingCurrentPlaylist();
			Intent intent;
			if (flag1) {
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
			PlayOrder playorder = getPlayOrder();
			String s1;
			// The shuffle box toggles between sequential and shuffle; any other order is treated
			// as shuffle and turned off.
			if (playorder == PlayOrder.SEQUENTIAL) {
				PlayOrder playorder1 = PlayOrder.SHUFFLE;
				s1 = getString(R.string.audio_shuffle_is_on);
				setPlayOrder(playorder1, s1);
			} else {
				PlayOrder playorder2 = PlayOrder.SEQUENTIAL;
				s1 = getString(R.string.audio_shuffle_is_off);
				setPlayOrder(playorder2, s1);
			}
		} else if (id == R.id.indicator_repeat_box) {
			RepeatMode repeatmode = getRepeatMode();
			// The repeat box cycles off, one track, all tracks, then off again.
			switch (repeatmode) {
			default:
				break;

			case OFF:
				RepeatMode repeatmode1 = RepeatMode.ONE_TRACK;
				String string = getString(R.string.repeating_current_song);
				setRepeatMode(repeatmode1, string);
				break;

			case ONE_TRACK:
				RepeatMode repeatmode2 = RepeatMode.ALL_TRACKS;
				String s4 = getString(R.string.repeating_all_songs);
				setRepeatMode(repeatmode2, s4);
				break;

			case ALL_TRACKS:
				RepeatMode repeatmode3 = RepeatMode.OFF;
				String s3 = getString(R.string.repeat_is_off);
				setRepeatMode(repeatmode3, s3);
				break;
			}
		}
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem menuitem) {
		int i = menuitem.getItemId();
		boolean flag = false;
		if (i != -1) {
			// Context menu items store the adapter position as their item id, so listOffset is
			// added back here to get the playlist index, matching what onCreateContextMenu
			// computed.
			int j = listOffset + i;
			int id = menuitem.getGroupId();
			switch (id) {
			default:
				flag = super.onContextItemSelected(menuitem);
				break;

			// Group ids map to ringtone types 1, 2 and 4 (ringtone, notification, alarm); group 3
			// deliberately sends type 4, because getRingtoneTypeName accepts only 1, 2 and 4 and
			// throws on anything else.
			case 1:
				if (ringtoneEnabled)
					setRingtone(j, 1);
				flag = true;
				break;

			case 2:
				if (notificationEnabled)
					setRingtone(j, 2);
				flag = true;
				break;

			case 3:
				if (alarmEnabled)
					setRingtone(j, 4);
				flag = true;
				break;

			case 4:
				if (shareEnabled) {
					Intent intent = null;
					if (currentPlaylist != null) {
						AudioItem audioitem = currentPlaylist.getItem(j);
						if (audioitem != null) {
							String s = buildNowPlayingText(audioitem);
							if (s.length() == 0) {
								String s1 = MenuHelper.getAppTitle(this, themeId);
								s = getString(
										R.string.listening_to, new Object[] { s1 });
							}
							intent = new Intent("android.intent.action.SEND");
							intent.setType("text/plain");
							String s2 = "android.intent.extra.TEXT";
							intent.putExtra(s2, s);
						} else {
							CharSequence charSequence = getString(R.string.error_could_not_get_selected_item);
							Toast.makeText(this, charSequence,
									Toast.LENGTH_LONG).show();
						}
					} else {
						CharSequence charSequence1 = getString(R.string.error_no_playlist);
						Toast.makeText(this, charSequence1,
								Toast.LENGTH_LONG).show();
					}
					if (intent != null)
						startActivity(intent);
				}
				flag = true;
				break;

			case 6:
				if (currentPlaylist != null) {
					AudioItem audioitem1 = currentPlaylist.getItem(j);
					if (audioitem1 != null) {
						// The live-stream result is unused; both stream and file items go through
						// dialog 3, which chooses the lookup type.
						audioitem1.getTrackType().isLiveStream();
						gettingTrackInfo = audioitem1;
						showDialog(3);
					}
				}
				flag = true;
				break;

			case 11:
				if (currentPlaylist != null) {
					AudioItem audioitem2 = currentPlaylist.getItem(j);
					if (audioitem2 != null && audioitem2.isCacheable()
							&& !audioitem2.getTrackType().isLiveStream())
						if (cacheService != null) {
							String s6 = audioitem2.getUri();
							// The second flag is true for item 11 and false for item 12, matching
							// the AUTOPLAY extra sent when the cache service is not bound.
							cacheService.downloadAudio(s6, false, true);
						} else {
							Context context3 = getApplicationContext();
							Intent intent4 = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
									null, context3, AudioCacheService.class);
							String s7 = "com.mivorio.dev540689.app603002.extra.FROM_URI";
							String s8 = audioitem2.getUri();
							intent4.putExtra(s7, s8);
							String s9 = "com.mivorio.dev540689.app603002.extra.AUTOPLAY";
							intent4.putExtra(s9, true);
							startService(intent4);
						}
				}
				flag = true;
				break;

			case 12:
				if (currentPlaylist != null) {
					AudioItem audioitem3 = currentPlaylist.getItem(j);
					if (audioitem3 != null && audioitem3.isCacheable()
							&& !audioitem3.getTrackType().isLiveStream())
						if (cacheService != null) {
							String s10 = audioitem3.getUri();
							cacheService.downloadAudio(s10, false, false);
						} else {
							Context context4 = getApplicationContext();
							Intent intent5 = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD",
									null, context4, AudioCacheService.class);
							String s11 = "com.mivorio.dev540689.app603002.extra.FROM_URI";
							String s12 = audioitem3.getUri();
							intent5.putExtra(s11, s12);
							String s13 = "com.mivorio.dev540689.app603002.extra.AUTOPLAY";
							intent5.putExtra(s13, false);
							startService(intent5);
						}
				}
				flag = true;
				break;

			case 13:
				if (currentPlaylist != null && cacheService != null) {
					AudioItem audioitem4 = currentPlaylist.getItem(j);
					if (audioitem4 != null) {
						String s14 = audioitem4.getUri();
						cacheService.cancelDownload(s14);
					}
				}
				flag = true;
				break;

			case 14:
				playTrack(j);
				flag = true;
				break;

			case 15:
				playTrack(j);
				flag = true;
				break;

			case 16:
				boolean isCurrentForPause = false;
				if (audioService != null && currentPlaylist != null) {
					Playlist playlist4 = audioService.getPlaylist();
					boolean flag22 = currentPlaylist.isSamePlaylist(playlist4);
					if (flag22) {
						isCurrentForPause = currentPlaylist.isCurrentIndex(j);
					}
				}
				// Pause and stop act only on the track the service is currently playing from this
				// playlist.
				if (isCurrentForPause) {
					audioService.applyPlaylist();
					audioService.setAutoAdvance(false);
					Intent intent14 = new Intent(audioService.getPauseAction(),
							null, this, audioService.getClass());
					startService(intent14);
				}
				flag = true;
				break;

			case 17:
				boolean isCurrentForStop = false;
				if (audioService != null && currentPlaylist != null) {
					Playlist playlist = audioService.getPlaylist();
					boolean flag8 = currentPlaylist.isSamePlaylist(playlist);
					if (flag8) {
						isCurrentForStop = currentPlaylist.isCurrentIndex(j);
					}
				}
				if (isCurrentForStop) {
					audioService.applyPlaylist();
					audioService.setAutoAdvance(false);
					Intent intent10 = new Intent(
							audioService.getStopAction(), null,
							this,
							audioService.getClass());
					startService(intent10);
				}
				flag = true;
				break;

			case 18:
				if (audioService != null && currentPlaylist != null) {
					boolean handled = false;
					Playlist playlist5 = audioService.getPlaylist();
					boolean flag23 = currentPlaylist.isSamePlaylist(playlist5);
					if (flag23) {
						handled = currentPlaylist.isCurrentIndex(j);
					}
					// For the playing track the service seeks to 0 and the cache status is reset;
					// for any other track only the cache status is reset, and only when the cache
					// service is bound.
					if (handled) {
						audioService.applyPlaylist();
						audioService.setAutoAdvance(false);
						audioService.seekTo(0);
						if (cacheService != null) {
							String s15 = currentPlaylist.getItemUri(j);
							cacheService.setPosition(s15, 0);
						}
					} else if (cacheService != null) {
						String uri = currentPlaylist.getItemUri(j);
						cacheService.setPosition(uri, 0);
						handled = true;
					}
					if (handled) {
						BaseAdapter listadapter = (BaseAdapter) getListAdapter();
						if (listadapter != null)
							listadapter.notifyDataSetChanged();
					}
				}
				flag = true;
				break;

			case 19:
				if (currentPlaylist != null) {
					AudioItem audioitem5 = currentPlaylist.getItem(j);
					if (audioitem5 != null) {
						if (cacheService != null) {
							String s16 = audioitem5.getUri();
							cacheService.deleteCache(s16);
						} else {
							Context context5 = getApplicationContext();
							Intent intent6 = new Intent(
									"com.mivorio.dev540689.app603002.AudioCache.action.DELETE",
									null, context5, AudioCacheService.class);
							String s17 = "com.mivorio.dev540689.app603002.extra.FROM_URI";
							String s18 = audioitem5.getUri();
							intent6.putExtra(s17, s18);
							startService(intent6);
						}
					}
				}
				flag = true;
				break;
			}
		} else {
			flag = super.onContextItemSelected(menuitem);
		}
		return flag;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.audio_list);
		ViewStub view = (ViewStub) findViewById(R.id.music_controls);
		if (view != null) {
			view.setLayoutResource(R.layout.music_controls);
			view.setInflatedId(-1);
			View view1 = view.inflate();
			if (view1 == null) {
				view.setVisibility(8);
			} else {
				TextView titleView = (TextView) view1
						.findViewById(R.id.track_title);
				if (titleView != null) {
					try {
						// An unparsable colour leaves the default text colour.
						int i = ColorParser.parse("#bebebe");
						titleView.setTextColor(i);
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
		ImageButton imagebutton1 = (ImageButton) findViewById(R.id.prev);
		if (imagebutton1 != null)
			imagebutton1.setOnClickListener(this);
		ImageButton imagebutton2 = (ImageButton) findViewById(R.id.next);
		if (imagebutton2 != null)
			imagebutton2.setOnClickListener(this);
		View view2 = findViewById(R.id.indicator_shuffle_box);
		if (view2 != null)
			view2.setOnClickListener(this);
		View view3 = findViewById(R.id.indicator_repeat_box);
		if (view3 != null)
			view3.setOnClickListener(this);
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
		if (background_frosting != null)
			background_frosting.setBackgroundColor(0x7F333333);
		boolean trackInfoPending;
		if (bundle != null) {
			showingTrackInfo = bundle.getBoolean(EXTRA_SHOWING_TRACK_INFO);
			lastBad7Html = bundle.getString(EXTRA_LAST_BAD7_HTML);
			Parcelable parcelable = bundle
					.getParcelable(EXTRA_GETTING_TRACK_INFO);
			gettingTrackInfo = (AudioItem) parcelable;
			// A pending lookup or an open dialog both count as track info in progress, which
			// changes the playlist load age below.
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
		syncPending = false;
		// While the manager is still working, no new load is started; the result arrives through
		// PlaylistManagerReceiver.
		boolean managerBusy = Audio141170_PlaylistManager.isLoadingOrExpanding(this);
		if (managerBusy) {
			// After recreation these flags come from the bundle; only a fresh start recomputes
			// them.
			if (bundle == null) {
				boolean flag2 = Playlist.isExpandable(this,
						R.array.Audio141170_track_types,
						R.array.Audio141170_track_files);
				playlistExpandable = flag2;
				needRefreshAction = flag2;
			}
			if (Audio141170_PlaylistManager.isExpanding(this))
				showProgressIndicator();
		} else {
			boolean flag1 = Playlist.isExpandable(this,
					R.array.Audio141170_track_types,
					R.array.Audio141170_track_files);
			playlistExpandable = flag1;
			if (playlistExpandable) {
				needRefreshAction = true;
				// Load the saved playlist right away while track info is being shown
				long l = !showingTrackInfo && !trackInfoPending ? 86400000L : 0L;
				startPlaylistLoad(l);
			} else {
				// Non-expandable playlists are built straight from the bundled resources and bound
				// immediately.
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
		// Stream 3 is the music stream, so the volume keys change playback volume.
		setVolumeControlStream(3);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		ActivityHelper.onCreate(this, contentLayout);
		UiHelper.init(this);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		if (display != null)
			displayRotation = display.getRotation();
	}

	@Override
	public void onCreateContextMenu(ContextMenu contextmenu, View view,
			ContextMenu.ContextMenuInfo contextmenuinfo) {
		super.onCreateContextMenu(contextmenu, view, contextmenuinfo);
		AdapterView.AdapterContextMenuInfo adaptercontextmenuinfo = (AdapterView.AdapterContextMenuInfo) contextmenuinfo;
		// The playlist index is the adapter position plus listOffset, but the menu items keep the
		// raw position as their id; onContextItemSelected adds the offset again.
		int i = adaptercontextmenuinfo.position + listOffset;
		boolean flag = currentPlaylist != null
				&& currentPlaylist.isValidIndex(i);
		if (flag) {
			AudioItem audioitem = currentPlaylist.getItem(i);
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

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		default:
			return super.onCreateDialog(id);

		case 0:
			return DialogFactory.create(this);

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

		case 3:
			ProgressDialog progressdialog = new ProgressDialog(this);
			progressdialog.setMessage(getString(R.string.getting_track_info));
			progressdialog.setIndeterminate(true);
			progressdialog.setOnCancelListener(new CancelTaskOnCancelListener(this));
			return progressdialog;
		}
	}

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
					Intent intent2 = createShareIntent();
					shareactionprovider.setShareIntent(intent2);
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}

		mi.inflate(R.menu.default_options_menu, menu);
		if (needRefreshAction) {
			refreshItem = menu.findItem(R.id.refresh);
			// Replays a progress request made before the menu existed, now that refreshItem is
			// set.
			if (refreshProgress) {
				showProgressIndicator();
			}
		} else {
			refreshItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}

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

	@Override
	protected void onListItemClick(ListView listview, View view, int i,
			long l) {
		// Negative playlist indexes from the offset are ignored rather than played.
		int j = listOffset + i;
		if (j >= 0)
			playTrack(j);
		super.onListItemClick(listview, view, i, l);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		boolean flag = false;
		switch (menuitem.getItemId()) {
		case R.id.stop:
			if (audioService != null) {
				Intent intent = new Intent(audioService.getStopAction(),
						null, this, audioService.getClass());
				startService(intent);
			}
			flag = true;
			break;

		case R.id.refresh:
			// The scroll position is saved before expansion replaces the list.
			savePreferences();
			expandPlaylist();
			flag = true;
			break;

		case R.id.share:
			Intent intent1 = createShareIntent();
			startActivity(intent1);
			flag = true;
			break;

		case R.id.shuffle_mode_on:
			PlayOrder playorder = PlayOrder.SHUFFLE;
			setPlayOrder(playorder, null);
			break;

		case R.id.shuffle_mode_off:
			PlayOrder playorder1 = PlayOrder.SEQUENTIAL;
			setPlayOrder(playorder1, null);
			break;

		case R.id.repeat_mode_off:
			if (currentPlaylist != null) {
				RepeatMode repeatmode = RepeatMode.OFF;
				setRepeatMode(repeatmode, null);
				flag = true;
			}
			break;

		case R.id.repeat_mode_single:
			if (currentPlaylist != null) {
				RepeatMode repeatmode1 = RepeatMode.ONE_TRACK;
				setRepeatMode(repeatmode1, null);
				flag = true;
			}
			break;

		case R.id.repeat_mode_all:
			if (currentPlaylist != null) {
				RepeatMode repeatmode2 = RepeatMode.ALL_TRACKS;
				setRepeatMode(repeatmode2, null);
				flag = true;
			}
			break;

		case R.id.goto_current_track:
			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			flag = true;
			break;
		}
		// Items not handled here fall through to the shared menu helper and then the superclass.
		return flag || MenuHelper.handleOptionsItem(this, menuitem)
				|| super.onOptionsItemSelected(menuitem);
	}

	@Override
	protected void onPause() {
		ActivityHelper.onPause(this);

		super.onPause();
		savePreferences();
		retaining = false;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		switch (id) {
		default:
			return;

		case 2:
			// Each section below is shown only when its text is non-empty; otherwise heading, line
			// and text are all set to GONE.
			if (showingTrackInfo && trackInfoView != null) {
				TextView view = (TextView) trackInfoView
						.findViewById(R.id.title_text);
				if (view != null) {
					String s;
					if (trackInfoTitle != null && trackInfoTitle.length() > 0) {
						s = trackInfoTitle;
					} else {
						int i = R.string.track_has_no_title;
						s = getString(i);
					}
					view.setText(s);
				}

				View view1 = trackInfoView
						.findViewById(R.id.artist_heading);
				View view2 = trackInfoView
						.findViewById(R.id.artist_line);
				TextView view3 = (TextView) trackInfoView
						.findViewById(R.id.artist_text);
				boolean flag = trackInfoArtist != null
						&& trackInfoArtist.length() > 0;

				if (flag) {
					if (view1 != null)
						view1.setVisibility(0);
					if (view2 != null) {
						view2.setVisibility(0);
					}
					if (view3 != null)
						view3.setText(trackInfoArtist);
					if (view3 != null)
						view3.setVisibility(0);
				} else {
					if (view1 != null)
						view1.setVisibility(8);
					if (view2 != null) {
						view2.setVisibility(8);
					}
					if (view3 != null)
						view3.setVisibility(8);
				}
				View view4 = trackInfoView
						.findViewById(R.id.album_heading);
				View view5 = trackInfoView
						.findViewById(R.id.album_line);
				TextView view6 = (TextView) trackInfoView
						.findViewById(R.id.album_text);
				boolean flag1 = trackInfoAlbum != null
						&& trackInfoAlbum.length() > 0;

				if (flag1) {
					if (view4 != null)
						view4.setVisibility(0);
					if (view5 != null) {
						view5.setVisibility(0);
					}
					if (view6 != null)
						view6.setText(trackInfoAlbum);
					if (view6 != null)
						view6.setVisibility(0);
				} else {
					if (view4 != null)
						view4.setVisibility(8);
					if (view5 != null) {
						view5.setVisibility(8);
					}
					if (view6 != null)
						view6.setVisibility(8);
				}
				View view7 = trackInfoView.findViewById(R.id.year_heading);
				View view8 = trackInfoView.findViewById(R.id.year_line);
				TextView view9 = (TextView) trackInfoView
						.findViewById(R.id.year_text);
				boolean flag2 = trackInfoYear != null
						&& trackInfoYear.length() > 0;

				if (flag2) {
					if (view7 != null)
						view7.setVisibility(0);
					if (view8 != null) {
						view8.setVisibility(0);
					}
					if (view9 != null)
						view9.setText(trackInfoYear);
					if (view9 != null)
						view9.setVisibility(0);
				} else {
					if (view7 != null)
						view7.setVisibility(8);
					if (view8 != null) {
						view8.setVisibility(8);
					}
					if (view9 != null)
						view9.setVisibility(8);
				}
				View view10 = trackInfoView
						.findViewById(R.id.shoutcast_heading);
				View view11 = trackInfoView
						.findViewById(R.id.shoutcast_line);
				TextView view12 = (TextView) trackInfoView
						.findViewById(R.id.shoutcast_text);
				boolean flag3 = trackInfoShoutcast != null
						&& trackInfoShoutcast.length() > 0;

				if (flag3) {
					if (view10 != null)
						view10.setVisibility(0);
					if (view11 != null) {
						view11.setVisibility(0);
					}
					if (view12 != null)
						view12.setText(trackInfoShoutcast);
					if (view12 != null)
						view12.setVisibility(0);
				} else {
					if (view10 != null)
						view10.setVisibility(8);
					if (view11 != null) {
						view11.setVisibility(8);
					}
					if (view12 != null)
						view12.setVisibility(8);
				}
				View view13 = trackInfoView
						.findViewById(R.id.description_heading);
				View view14 = trackInfoView
						.findViewById(R.id.description_line);
				TextView view15 = (TextView) trackInfoView
						.findViewById(R.id.description_text);
				boolean flag4 = trackInfoDescription != null
						&& trackInfoDescription.length() > 0;

				if (flag4) {
					if (view13 != null)
						view13.setVisibility(0);
					if (view14 != null) {
						view14.setVisibility(0);
					}
					if (view15 != null) {
						view15.setText(trackInfoDescription);
						view15.setVisibility(0);
						ScrollView scrollview = (ScrollView) trackInfoView
								.findViewById(R.id.scrollview);
						if (scrollview != null) {
							// The scroll offset is restored after layout, once the description
							// text has its height.
							ScrollRestoreRunnable runnable = new ScrollRestoreRunnable(this, scrollview);
							scrollview.post(runnable);
						}
					}
				} else {
					if (view13 != null)
						view13.setVisibility(8);
					if (view14 != null) {
						view14.setVisibility(8);
					}
					if (view15 != null)
						view15.setVisibility(8);
				}
			}
			break;

		case 3:
			AudioItem audioitem = gettingTrackInfo;
			if (audioitem != null) {
				if (audioitem.getTrackType().isLiveStream()) {
					// Live streams are fetched only when the URI differs from lastBad7Html;
					// otherwise the empty result is shown.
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
					if (audioitem.isAsset()) {
						MetadataTask assetTask = new MetadataTask(tagListener);
						trackInfoTask = assetTask;
						try {
							String uri = audioitem.getUri();
							String folder = currentPlaylist != null ? currentPlaylist.getFolder() : null;
							// Asset items are opened relative to the playlist folder when one is
							// set, e.g. folder "a" and uri "b.mp3" give "a/b.mp3".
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
						MetadataLoadTask urlTask = new MetadataLoadTask(tagListener);
						trackInfoTask = urlTask;
						urlTask.execute(new String[] { audioitem.getUri() });
					}
				}
			} else if (handler != null) {
				handler.post(new ShowLoadErrorRunnable(this));
			}
			break;
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem item = menu.findItem(R.id.shuffle_mode);
		if (item != null) {
			SubMenu submenu = item.getSubMenu();
			if (submenu != null) {
				int j = Audio141170.this.getPlayOrder() == PlayOrder.SEQUENTIAL ? R.id.shuffle_mode_off
						: R.id.shuffle_mode_on;
				MenuItem item1 = submenu.findItem(j);
				if (item1 != null)
					item1.setChecked(true);
			}
		}
		item = menu.findItem(R.id.repeat_mode);
		if (item != null) {
			int menuid;
			SubMenu submenu1 = item.getSubMenu();
			if (submenu1 != null) {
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
				MenuItem item2 = submenu1.findItem(menuid);
				if (item2 != null)
					item2.setChecked(true);
			}
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (playlistExpandable) {
			ActivityHelper.onRestart();
			PlaylistStatus playlistStatus = Audio141170_PlaylistManager
					.readStatus(this);
			// Expanded playlists are rebuilt; saved ones are reloaded with the 24-hour age limit.
			if (playlistStatus == PlaylistStatus.EXPANDED)
				expandPlaylist();
			else if (playlistStatus == PlaylistStatus.SAVED)
				startPlaylistLoad(0x5265c00L);

		}
	}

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

	@Override
	public Object onRetainNonConfigurationInstance() {
		// Marks a configuration change in progress; onPause resets it.
		retaining = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);
		listState = getListView().onSaveInstanceState();
		bundle.putParcelable(EXTRA_LIST_STATE, listState);
		// Only a pending lookup is saved; onCreate treats its presence as track info still
		// pending.
		if (gettingTrackInfo != null)
			bundle.putParcelable(EXTRA_GETTING_TRACK_INFO,
					gettingTrackInfo);
		bundle.putString(EXTRA_LAST_BAD7_HTML, lastBad7Html);
		bundle.putBoolean(EXTRA_SHOWING_TRACK_INFO, showingTrackInfo);
		// The scroll offset is taken from the live dialog view only while it is showing; otherwise
		// the last stored value is not written.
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
		String s = trackInfoTitle;
		bundle.putString(EXTRA_TRACK_INFO_TITLE, s);
		s = trackInfoAlbum;
		bundle.putString(EXTRA_TRACK_INFO_ALBUM, s);
		s = trackInfoArtist;
		bundle.putString(EXTRA_TRACK_INFO_ARTIST, s);
		s = trackInfoYear;
		bundle.putString(EXTRA_TRACK_INFO_YEAR, s);
		s = trackInfoShoutcast;
		bundle.putString(EXTRA_TRACK_INFO_SHOUTCAST, s);
		s = trackInfoDescription;
		bundle.putString(EXTRA_TRACK_INFO_DESCRIPTION, s);
		boolean flag = refreshProgress;
		bundle.putBoolean(EXTRA_START_PROGRESS_WHEN_ACTION_READY, flag);
		flag = needRefreshAction;
		bundle.putBoolean(EXTRA_NEED_REFRESH_ACTION, flag);
		flag = playlistExpandable;
		bundle.putBoolean(EXTRA_PLAYLIST_IS_EXPANDABLE, flag);
		s = statusText;
		bundle.putString(EXTRA_STATUS_TEXT, s);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHelper.onStart(this);

		getSupportActionBar();
		streamType = PodcastPreferences.getStreamType(this);
		// serviceStarted stops a second bind while a bind is already in flight; onStop clears both
		// flags.
		if (!serviceBound && !serviceStarted) {
			serviceStarted = true;
			Intent intent = new Intent(
					"com.mivorio.dev540689.app603002.audio.action.START",
					null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
			bindService(intent, playerConnection, 1);
		}
		if (audioServiceReceiver == null) {
			// Receivers are created only when null and unregistered and nulled in onStop, keeping
			// one registration per start/stop cycle.
			IntentFilter intentfilter = new IntentFilter(
					"com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
			String s1 = "com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED";
			intentfilter.addAction(s1);
			String s2 = "com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED";
			intentfilter.addAction(s2);
			String s3 = "com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED";
			intentfilter.addAction(s3);
			String s4 = "com.mivorio.dev540689.app603002.broadcast.ERROR";
			intentfilter.addAction(s4);
			String s5 = "android.intent.category.DEFAULT";
			intentfilter.addCategory(s5);
			audioServiceReceiver = new AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentfilter);
			}
		}
		if (ringtoneReceiver == null) {
			IntentFilter intentfilter = new IntentFilter(
					"com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
			String s1 = "com.mivorio.dev540689.app603002.SetRingtoneService.ERROR";
			intentfilter.addAction(s1);
			String s2 = "android.intent.category.DEFAULT";
			intentfilter.addCategory(s2);
			ringtoneReceiver = new SetRingtoneReceiver(this);
			if (ringtoneReceiver != null) {
				registerReceiver(ringtoneReceiver, intentfilter);
			}
		}
		if (playlistManagerReceiver == null) {
			IntentFilter intentfilter = new IntentFilter(
					"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_LOADED");
			String s1 = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
			intentfilter.addAction(s1);
			String s2 = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_SAVED";
			intentfilter.addAction(s2);
			String s3 = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
			intentfilter.addAction(s3);
			String s4 = "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.ERROR";
			intentfilter.addAction(s4);
			String s5 = "android.intent.category.DEFAULT";
			intentfilter.addCategory(s5);
			playlistManagerReceiver = new PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentfilter);
			}
		}
		// Controls are refreshed on every start because playback may have changed while stopped.
		refreshPlaybackControls();
	}

	@Override
	protected void onStop() {
		super.onStop();
		boolean playlistExpandable = this.playlistExpandable;
		if (playlistExpandable) {
			// The playlist is saved on stop unless the manager is already saving or expanding it.
			boolean flag = Audio141170_PlaylistManager
					.isSavingOrExpanding(this);
			if (!flag)
				savePlaylist();
		}
		if (pendingTask != null) {
			pendingTask.cancel(true);
			pendingTask = null;
		}

		// Only unbinds when bound; serviceStarted is cleared too so the next onStart binds again.
		if (serviceBound) {
			unbindService(playerConnection);
			serviceBound = false;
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
		// Cached views are dropped so they are looked up again after the next start.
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

	public static class AudioServiceReceiver extends BroadcastReceiver
	{

		public AudioServiceReceiver(Audio141170 audio)
		{
			activity = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String s = intent.getAction();
			// Broadcasts about another playlist are ignored entirely.
			if(activity.isPlayingCurrentPlaylist())
				if(!"com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED".equals(s))
				{
					if("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED".equals(s))
					{
						if(activity.seekBar != null)
						{
							int i = intent.getIntExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", 0);
							activity.seekBar.setProgress(i);
							String s1 = TimeFormat.format(i);
							activity.setCurrentTime(s1);
						}
					} else
					if("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(s))
					{
						String s3 = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT");
						// An empty text shows the no_track string; while stopped, a real track
						// title is cleared instead of shown.
						if(s3 == null || s3.length() == 0)
							s3 = activity.getString(R.string.no_track);
						else
						if(activity.audioService != null && activity.audioService.getPlayerState() == PlayerState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
							s3 = "";
						activity.setTrackTitle(s3);
					} else
					if(!"com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED".equals(s) && "com.mivorio.dev540689.app603002.broadcast.ERROR".equals(s))
					{
						String s4 = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE");
						if(s4 != null)
							activity.setTrackTitle(s4);
					}
				} else
				{
					String s5 = intent.getStringExtra("com.mivorio.dev540689.app603002.extra.STATE");
					intent.getIntExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
					// valueOf throws when the STATE extra is missing or names no PlayerState.
					PlayerState playerstate = PlayerState.valueOf(s5);
					switch(playerstate)
					{
					case Preparing:
						if(activity.audioService != null)
						{
							String s6 = activity.audioService.getNowPlayingText();
							activity.setTrackTitle(s6);
						}
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlink();
						if(activity.seekBar != null)
							activity.seekBar.setProgress(0);
						activity.setCurrentTime("0:00");
						break;

					case Stopped:
						activity.resetSeekBar();
						activity.updatePlayPauseButtons(false);
						activity.stopTimeBlink();
						if(activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
							activity.setTrackTitle("");
						break;

					case Playing:
						activity.refreshPlaybackControls();
						activity.updatePlayPauseButtons(true);
						activity.stopTimeBlink();
						break;

					case Paused:
						activity.updatePlayPauseButtons(false);
						// Paused makes the current time blink; other states stop the blinking and
						// show the time.
						activity.startTimeBlink();
						break;

					default:
						break;
					}
					// The list is redrawn so the row icons follow the new player state.
					BaseAdapter baseadapter = (BaseAdapter)activity.getListAdapter();
					if(baseadapter != null)
						baseadapter.notifyDataSetChanged();
				}
		}

		final Audio141170 activity;
	}

	public static class PlaylistManagerReceiver extends BroadcastReceiver
	{

		public PlaylistManagerReceiver(Audio141170 audio)
		{
			activity = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String s = intent.getAction();
			if("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(s))
			{
				boolean flag;
				// flag is true when there is a service that has no playlist yet or already plays
				// this one; it is computed before currentPlaylist is replaced, so it compares
				// against the old playlist.
				if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist))
					flag = false;
				else
					flag = true;
				RepeatMode repeatmode1 = activity.getRepeatMode();
				PlayOrder playorder1 = activity.getPlayOrder();
				Playlist playlist = Audio141170_PlaylistManager.getLoadedPlaylist();
				if(playlist != null)
				{
					activity.currentPlaylist = playlist;
					activity.currentPlaylist.setRepeatMode(repeatmode1);
					activity.currentPlaylist.setPlayOrder(playorder1);
					activity.syncServicePlaylist(activity.currentPlaylist);
					activity.bindListAdapter(activity.getListView());
					activity.updateIndicators();
					// The freshly loaded playlist is written back right away so the saved file
					// reflects the repeat and play order just applied.
					activity.savePlaylist();
					if(flag)
					{
						activity.audioService.setPlaylist(activity.currentPlaylist);
						activity.audioService.applyPlaylist();
					}
					activity.refreshPlaybackControls();
					// A paused player gets the blinking time display back after the list is
					// rebuilt.
					if(activity.audioService != null && activity.isPlayingCurrentPlaylist() && activity.audioService.getPlayerState() == PlayerState.Paused)
						activity.startTimeBlink();
				}
			} else
			if("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(s))
				activity.expandPlaylist();
			else
			if("com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(s))
			{
				boolean flag;
				if(activity.audioService == null || activity.audioService.getPlaylist() != null && !activity.audioService.getPlaylist().isSamePlaylist(activity.currentPlaylist))
					flag = false;
				else
					flag = true;
				RepeatMode repeatmode = activity.getRepeatMode();
				PlayOrder playorder = activity.getPlayOrder();
				Playlist playlist2 = Audio141170_PlaylistManager.getLoadedPlaylist();
				if(playlist2 != null)
				{
					activity.currentPlaylist = playlist2;
					activity.currentPlaylist.setRepeatMode(repeatmode);
					activity.currentPlaylist.setPlayOrder(playorder);
					activity.syncServicePlaylist(activity.currentPlaylist);
					activity.bindListAdapter(activity.getListView());
					activity.updateIndicators();
					if(flag)
					{
						activity.audioService.setPlaylist(activity.currentPlaylist);
						activity.audioService.applyPlaylist();
					}
				}
				// The spinner is hidden even when no expanded playlist was available.
				activity.hideProgressIndicator();
			} else
			if(!"com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(s) && "com.mivorio.dev540689.app603002.Audio141170.PlaylistManager.broadcast.ERROR".equals(s))
			{
				String s1 = intent.getStringExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.STATUS");
				if(s1 != null)
				{
					// valueOf throws for a status string that names no PlaylistStatus constant.
					PlaylistStatus playliststatus = PlaylistStatus.valueOf(s1);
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

	public static class SetRingtoneReceiver extends BroadcastReceiver
	{

		public SetRingtoneReceiver(Audio141170 audio)
		{
			activity = audio;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String s = intent.getAction();
			if(!"com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(s))
			{
				"com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(s);
			}
		}

		final Audio141170 activity;
	}
}
