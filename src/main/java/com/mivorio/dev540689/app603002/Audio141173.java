/*
 * Runs a list screen for one fixed audio playlist and controls a bound AudioService from it.
 * onCreate either builds the playlist directly from resource arrays or, when the playlist can be
 * expanded, asks a playlist manager service for a cached copy, which arrives later through
 * PlaylistManagerReceiver. onStart binds the audio service and registers three receivers; onStop
 * unbinds, unregisters and saves. Shuffle and repeat live in shared preferences and are copied
 * onto both the local and the service playlist. Row context menus set sounds, share, fetch track
 * info and manage the download cache.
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
import android.media.AudioManager;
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

public class Audio141173 extends SherlockListActivity
implements View.OnClickListener {
	/**
	 * Context menu group ids for sound targets, also passed to setAsSound as the sound type;
	 * alarms are the exception and pass 4 as the type.
	 */
	private static final int SET_RINGTONE = 1;
	private static final int SET_NOTIFICATION_SOUND = 2;
	int themeId;
	private static final int SET_ALARM_SOUND = 3;
	static boolean enabledByDefault = true;
	private StreamType playbackSource;
	private static ActionBarHelper actionBarHelper = new ActionBarHelper();
	private Audio141173$AudioServiceReceiver audioServiceReceiver;
	private Audio141173$SetRingtoneReceiver ringtoneReceiver;
	private Audio141173$PlaylistManagerReceiver playlistReceiver;
	AudioCacheService cacheService;
	private CacheStateUpdateTask2 loadTask;
	Playlist playlist;
	private Toast statusToast;
	AudioService audioService;
	boolean serviceConnected;
	/**
	 * Set before bindService so onStart does not request a second bind; onStop resets it together
	 * with serviceConnected.
	 */
	private boolean bindRequested;
	private boolean ringtoneEnabled;
	private boolean notificationEnabled;
	private boolean alarmEnabled;
	private boolean shareEnabled;
	private boolean shareMenuEnabled;
	private boolean playlistExpandable;
	TextView currentTimeView;
	private TextView totalTimeView;
	private TextView trackTitleView;
	/**
	 * When true, the next bindListView that finds a playlist and a service may start track 0 and
	 * then clears the flag; onCreate resets it to false.
	 */
	boolean refreshPending;
	private boolean configChanging;
	SeekBar seekBar;
	/**
	 * Blink timer for the current time view; startTimeBlink and stopTimeBlink drive it, and
	 * onDestroy stops it.
	 */
	ControlsTimer loadingIndicator;
	/**
	 * Scroll state taken from the restore bundle; onResume applies it once and clears it.
	 */
	private Parcelable listState;
	private MenuItem refreshMenuItem;
	/**
	 * Records a spinner request made before the refresh menu item exists; onCreateOptionsMenu
	 * replays it.
	 */
	private boolean progressWhenReady;
	/**
	 * The track info fields below hold the dialog's contents and are written to the instance state
	 * bundle, so the dialog can be refilled after recreation.
	 */
	boolean showingTrackInfo;
	String trackInfoTitle;
	String trackInfoArtist;
	String trackInfoAlbum;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	int trackInfoScrollY;
	private View trackInfoView;
	/**
	 * Item whose info is being fetched; a non-null value in a restored bundle makes onCreate load
	 * the playlist with a max age of 0.
	 */
	AudioItem trackInfoItem;
	TrackInfoTask trackInfoTask;
	/**
	 * Posted on the seek bar one second ahead whenever updateSeekBar finds the service playing.
	 */
	Runnable seekUpdater;
	/**
	 * Whether the options menu keeps its refresh item; it is set only from playlistExpandable or
	 * from the restored bundle.
	 */
	private boolean needRefreshAction;
	/**
	 * Added to list positions to turn them into playlist indexes, in the click and context menu
	 * handlers.
	 */
	private int listOffset;
	private ImageView backgroundImage;
	private ImageButton playButton;
	private ImageButton pauseButton;
	private static final int TRACK_INFO = 2;
	private static final int GET_TRACK_INFO = 3;
	boolean forceRefresh;
	/**
	 * Compared against a live item's URI by isNewHtml; volatile, so a write on one thread is
	 * visible to reads on others.
	 */
	volatile String lastHtmlSource;
	/**
	 * Created in the constructor, so it posts to the looper of the thread that builds the
	 * activity; track info results are posted through it.
	 */
	private final Handler mainHandler;
	/**
	 * Last display rotation read in onCreate, or -1 before the first read.
	 */
	private int lastRotationValue;
	private ServiceConnection audioConnection;
	private ServiceConnection cacheConnection;
	AudioCacheStore playlistLoadTask;

	/**
	 * Copy of the shown track title, which receivers compare with the no-track string and
	 * onSaveInstanceState saves.
	 */
	String statusText;

	boolean serviceReady;

	/**
	 * The connections and the blink timer are built here, before onCreate, so onStart can bind
	 * straight away.
	 */
	public Audio141173 ()
	{
		themeId = -1;
		playbackSource = StreamType.STREAM;
		statusToast = null;
		serviceConnected = false;
		bindRequested = false;
		ringtoneEnabled = true;
		notificationEnabled = true;
		alarmEnabled = true;
		shareEnabled = true;
		shareMenuEnabled = true;
		forceRefresh = false;
		mainHandler = new Handler();
		lastRotationValue = -1;
		audioConnection = new PlaybackConnection(this);
		cacheConnection = new CacheConnection(this);
		loadingIndicator = new ControlsTimer(new ToggleBlinkRunnable(this));
		seekUpdater = new ProgressTickRunnable(this);
	}
	
	/**
	 * Formats an item for sharing inside the listening_to string. A titled item gets any artist,
	 * album and year in parentheses, joined by commas, then its shareable URI after a space. For
	 * example, title T, artist A and year 1999 with no album gives T (A, 1999). An untitled item
	 * uses its URI alone or an empty text, and a null item also gives an empty text, but the
	 * result still carries the listening_to wording.
	 */
	private String buildNowPlayingText (AudioItem audioItem)
	{
		String extraInfo;
		String songText = "";
		
		if (audioItem != null)
		{
			songText = audioItem.getTitle();
			if (songText != null
				&& songText.length() > 0)
			{
				String artist = audioItem.getArtist();
				String album = audioItem.getAlbum();
				String year = audioItem.getYear();
				boolean hasArtist = artist != null && artist.length() > 0;
				boolean hasAlbum = album != null && album.length() > 0;
				boolean hasYear = year != null && year.length() > 0;
				if (hasArtist || hasAlbum || hasYear)
				{
					songText = songText + " (";
					if (hasArtist)
					{
						songText = songText + artist;
						if (hasAlbum)
						{
							songText = songText + ", " + album;
						}
						
						if (hasYear)
						{
							songText = songText + ", " + year;
						}
					}
					else if (hasAlbum)
					{
						songText = songText + album;
						if (hasYear)
						{
							songText = songText + ", " + year;
						}
					}
					else if (hasYear)
					{
						songText = songText + year;
					}
					
					songText = songText + ")";
				}
				
				// The URI is added only for items that report a shareable URI, and only after a
				// title.
				if (audioItem.hasShareableUri())
				{
					if (songText.length() > 0)
					{
						songText = songText + " ";
					}
					
					extraInfo = audioItem.getUri();
					
					songText = songText + extraInfo;
				}
			}
			else
			{
				extraInfo = audioItem.getUri();
				if (extraInfo != null && extraInfo.length() > 0)
				{
					songText = audioItem.getUri();
				}
				else
				{
					songText = "";
				}
			}
		}
		
		return getString(R.string.listening_to, songText);
	}

	/**
	 * Checks every condition before starting SetRingtoneService: external storage must be mounted,
	 * the playlist must exist, the index must be valid, the item must not be a live stream, and a
	 * ringtone also needs a device with phone capability. Each failed check shows a long toast
	 * instead of starting the service.
	 */
	private void setAsSound (int position, int soundType)
	{
		AudioItem audioItem;
		String sdStatus = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(sdStatus))
		{
			// getSoundTypeName throws IllegalArgumentException for any type other than 1, 2 or 4,
			// so callers must pass one of these.
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
		}
		else if (playlist != null)
		{
			audioItem = null;
			if (playlist.isValidIndex(position))
			{
				audioItem = playlist.getItem(position);
			}
			
			if (audioItem != null)
			{
				StreamType streamInfo = audioItem.getTrackType();
				if (streamInfo.isLiveStream())
				{
					Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getSoundTypeName(soundType)), Toast.LENGTH_LONG).show();
				}
				else if (!isPhoneCapable()
					&& soundType == SET_RINGTONE)
				{
					Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
				}
				else
				{
					// The service gets the item itself, the playlist folder and the sound type as
					// extras.
					Intent intent = new Intent(this, SetRingtoneService.class);
					intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_ITEM", audioItem);
					intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
					intent.putExtra("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_TYPE", soundType);
					startService(intent);
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the playlist manager to load the playlist JSON file, passing maxAge as the
	 * MAX_AGE_MILLISECS extra. onCreate passes 0 when track info was showing or being fetched, and
	 * 86400000 (one day in milliseconds) otherwise. The outcome comes back to
	 * PlaylistManagerReceiver as a loaded or not-loaded broadcast.
	 */
	private void loadPlaylist (long maxAge)
	{
		Intent intent = new Intent(
				"com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.LOAD",
				null,
				this,
				Audio141173_PlaylistManager.class);
		intent.putExtra ("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141173_playlist.json");
		intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAge);
		startService(intent);
	}
	
	/**
	 * Points the list at the playlist field, which the caller must set first. The adapter is
	 * created on the first call and has the playlist swapped into it afterwards. The scroll
	 * position that savePlaybackPosition stored is then restored. A null list view makes the whole
	 * call a no-op, including the pending refresh playback.
	 */
	void bindListView (ListView listView)
	{
		SharedPreferences prefs;
		int listPosition;
		int listTop;

		if (listView != null)
		{
			if (this.getListAdapter() == null)
			{
				setListAdapter(new PlaylistAdapter(
						this,
						playlist,
						R.layout.audio_list_row_audio141173));
			}
			else
			{
				PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
				if (adapter != null)
				{
					adapter.setPlaylist(playlist);
				}
			}
			
			prefs = getPreferences(MODE_PRIVATE);
			if (prefs != null)
			{
				listPosition = prefs.getInt("listIndex", 0);
				listTop = prefs.getInt("listTop", 0);
				// The saved position goes to getListView rather than to the argument; with nothing
				// saved, the defaults 0 and 0 scroll to the top.
				getListView().setSelectionFromTop(listPosition, listTop);
			}
			
			// Only starts playback when the service is stopped, or paused on another playlist, so a
			// running session, or one paused on this playlist, is not cut off.
			if (refreshPending
					&& playlist != null
					&& audioService != null)
			{
				// Start playback of playlist.
				boolean isCurrentPlaylist =
					playlist.isSamePlaylist(audioService.getPlaylist());
				if (audioService.isStopped()
					|| (audioService.isPaused()
							&& !isCurrentPlaylist))
				{
					playTrack(0);
				}
				
				// Cleared only when a playlist and a service were both present, so a refresh
				// requested before binding is retried by a later bindListView.
				refreshPending = false;
			}
		}
	}
	
	/**
	 * Fills the track info fields for the dialog from the item and a stream result. A result
	 * counts as empty when it is the object PlaybackResult.empty() returns. A non-empty result
	 * puts its song title under the item title after a blank line and builds a status block of
	 * state, listeners, peaks, maximum and bitrate; otherwise the status block is empty. Artist,
	 * album and year are blanked on each call, so onPrepareDialog hides those sections.
	 */
	void applyTrackInfo (AudioItem audioItem, PlaybackResult playbackResult)
	{
		String newline = System.getProperty("line.separator");
		if (playbackResult != null
				&& playbackResult != PlaybackResult.empty())
		{
			if (playbackResult.getSongTitle().length() > 0)
			{
				this.trackInfoTitle = audioItem.getTitle() + newline + newline + playbackResult.getSongTitle();
			}
			else
			{
				this.trackInfoTitle = audioItem.getTitle();
			}
			
			// A status of 0 reads as offline and any other value as online; each part of the block
			// goes on its own line.
			this.trackInfoShoutcast = (playbackResult.getStatus() != 0 ? getString(R.string.metadata_status_online) : getString(R.string.metadata_status_offline))
				+ newline
				+ getString(R.string.metadata_current_listeners, playbackResult.getCurrentListeners(), playbackResult.getUniqueListeners())
				+ newline
				+ getString(R.string.metadata_peak_listeners, playbackResult.getPeakListeners())
				+ newline
				+ getString(R.string.metadata_max_listeners, playbackResult.getMaxListeners())
				+ newline
				+ getString(R.string.metadata_bitrate, playbackResult.getBitrate());
		}
		else
		{
			this.trackInfoTitle = audioItem.getTitle();
			this.trackInfoShoutcast = "";
		}
		
		this.trackInfoArtist = "";
		this.trackInfoAlbum = "";
		this.trackInfoYear = "";
		this.trackInfoDescription = audioItem.getDescription();
	}

	/**
	 * Clears the pending task and item first, so a later onSaveInstanceState no longer records a
	 * fetch in progress; PlayTrackDialogTask then runs through mainHandler.
	 */
	void postTrackInfo (AudioItem audioItem, PlaybackResult playbackResult)
	{
		this.trackInfoTask = null;
		this.trackInfoItem = null;
		if (this.mainHandler != null)
		{
			this.mainHandler.post(new PlayTrackDialogTask(this, audioItem, playbackResult));
		}
	}

	/**
	 * Any order other than SHUFFLE shows the shuffle-off icon; the icon view is optional in the
	 * layout.
	 */
	private void updateShuffleIcon (PlayOrder playOrder)
	{
		ImageView iconView = (ImageView)findViewById(R.id.indicator_shuffle);
		if (iconView != null)
		{
			switch (playOrder)
			{
			case SEQUENTIAL:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			case SHUFFLE:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
				break;
			default:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
				break;
			}
		}
	}
	
	/**
	 * Applies a play order to the local playlist and to the service's playlist, stores it under
	 * PLAYLIST_MODE and toasts the status text when it is non-empty. Choosing shuffle reorders the
	 * local list. It also reorders the service list, unless equals reports that list as the local
	 * one, so a list that counts as the same is not shuffled a second time.
	 */
	private void setPlaylistMode (PlayOrder playOrder, String statusText)
	{
		Playlist servicePlaylist = null;
		if (this.playlist != null)
		{
			this.playlist.setPlayOrder(playOrder);
			if (playOrder == PlayOrder.SHUFFLE)
			{
				this.playlist.shuffle();
			}
		}
		
		if (this.audioService != null)
		{
			servicePlaylist = this.audioService.getPlaylist();
		}
		
		if (servicePlaylist != null)
		{
			servicePlaylist.setPlayOrder(playOrder);
			
			if (playOrder == PlayOrder.SHUFFLE)
			{
				boolean doesNotContain = false;
				if (this.playlist != null)
				{
					doesNotContain = !servicePlaylist.equals(this.playlist);
				}
				else
				{
					doesNotContain = true;
				}
				
				if (doesNotContain)
				{
					servicePlaylist.shuffle();
				}
			}
		}
		
		this.updateShuffleIcon(playOrder);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null)
			{
				prefsEditor.putString ("PLAYLIST_MODE", playOrder.name());
				// commit writes synchronously, so the stored mode is on disk before the toast
				// appears.
				prefsEditor.commit();
			}
		}
		
		if (statusText != null
				&& statusText.length() > 0)
		{
			showToast (statusText);
		}
	}
	
	/**
	 * Any mode other than ONE_TRACK or ALL_TRACKS shows the repeat-off icon.
	 */
	private void updateRepeatIcon (RepeatMode repeatMode)
	{
		ImageView iconView = (ImageView)findViewById(R.id.indicator_repeat);
		if (iconView != null)
		{
			switch (repeatMode)
			{
			case OFF:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			case ONE_TRACK:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
				break;
			case ALL_TRACKS:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
				break;
			default:
				iconView.setImageDrawable(getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
				break;
			}
		}
	}
	
	/**
	 * Works like setPlaylistMode for the repeat mode: sets it on the service and on the local
	 * playlist, stores REPEAT_MODE, refreshes the icon and toasts non-empty text.
	 */
	private void setRepeatMode (RepeatMode repeatMode, String statusText)
	{
		if (this.audioService != null)
		{
			this.audioService.setRepeatMode(repeatMode);
		}
		
		if (this.playlist != null)
		{
			this.playlist.setRepeatMode(repeatMode);
		}

		this.updateRepeatIcon(repeatMode);
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null)
			{
				prefsEditor.putString ("REPEAT_MODE", repeatMode.name());
				prefsEditor.commit();
			}
		}
		
		if (statusText != null
				&& statusText.length() > 0)
		{
			this.showToast (statusText);
		}
	}
	
	/**
	 * Shows one of the play and pause buttons. Pause appears only when the caller asks for it and
	 * the service holds this playlist, so playback of another playlist still shows play here. Both
	 * views are looked up lazily and cached in fields that onStop leaves alone.
	 */
	void updatePlayPauseButtons (boolean forceShowPause)
	{
		boolean showPause = forceShowPause && isPlayingThisPlaylist();
		if (playButton == null)
		{
			playButton = (ImageButton)findViewById(R.id.play);
		}
		
		if (playButton != null)
		{
			if (showPause)
			{
				playButton.setVisibility(View.GONE);
			}
			else
			{
				playButton.setVisibility(View.VISIBLE);
			}
		}
		
		if (pauseButton == null)
		{
			pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		
		if (pauseButton != null)
		{
			if (showPause)
			{
				pauseButton.setVisibility(View.VISIBLE);
			}
			else
			{
				pauseButton.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * True only when the cache service is bound, the URI is non-empty and a file exists at the
	 * cache path for that URI.
	 */
	boolean isCached (String uri)
	{
		return this.cacheService != null
			&& uri != null
			&& uri.length() > 0
			&& new File(this.cacheService.getFilePath(uri)).exists();
	}
	
	/**
	 * True for a non-null value that differs from lastHtmlSource; null gives false. Updating
	 * lastHtmlSource is left to the callers.
	 */
	boolean isNewHtml (String htmlSource)
	{
		boolean isNew = false;
		
		if (htmlSource != null
				&& (!htmlSource.equals(lastHtmlSource)))
		{
			isNew = true;
		}
		
		return isNew;
	}
	
	/**
	 * Starts a playlist index: makes it current, hands the playlist to the service with auto
	 * advance off and sends the play action with TRACK_INDEX. Clearing trackTitleView makes the
	 * next updateSeekBar reload the title from the service. With no connection yet the method also
	 * binds with the same intent; otherwise it syncs the seek bar at once.
	 */
	void playTrack (int trackIndex)
	{
		if (playlist != null)
		{
			playlist.setCurrentIndex(trackIndex);
		}

		// The list adapter must be set, because it is used here without a null check.
		AudioItem selectedItem = (AudioItem)getListAdapter().getItem(trackIndex);
		if (selectedItem != null
				&& audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.applyPlaylist();
			audioService.setAutoAdvance(false);
			Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
			intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", trackIndex);
			this.startService(intent);
			
			trackTitleView = null;
			
			if (!serviceConnected)
			{
				bindRequested = true;
				this.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
			}
			else
			{
				this.updateSeekBar();
			}
		}
	}
	
	// Hands the new playlist to the service, keeping the service's current track selected.
	void applyPlaylistToService (Playlist newList)
	{
		// If the service holds a playlist other than the activity's, the new list is applied only
		// when isSamePlaylist matches, and it takes over the service's current track. The service
		// list's index is kept while it still points at the playing item; otherwise the playing
		// item is searched in the new list, first as an item and then by URI. For example, index 3
		// names a different item from the one playing, which sits at 5 in newList, so newList gets
		// index 5.
		if (this.audioService != null
		&& newList != null)
		{
			Playlist serviceList = this.audioService.getPlaylist();
			if (serviceList != null)
			{
				int curTrack;
				Playlist.checkState();
				if (!serviceList.equals(this.playlist))
				{
					if (!serviceList.isSamePlaylist(newList))
					{
						// Return now, since we don't want to apply the playlist.
						return;
					}
					
					curTrack = serviceList.getCurrentIndex();
					if (curTrack == -1
					|| (!AudioItem.isSameItem(serviceList.getItem(curTrack), this.audioService.getCurrentItem())))
					{
						AudioItem lastTrack =
							this.audioService.getCurrentItem();
						if (lastTrack != null)
						{
							curTrack = newList.indexOf(lastTrack);
							if (curTrack == -1)
							{
								curTrack = newList.indexOfUri(lastTrack.getUri());
							}
						}
						else
						{
							curTrack = -1;
						}
					}

					// An index of -1 or one out of range leaves newList's own current index as it
					// was.
					if (newList.isValidIndex(curTrack))
					{
						newList.setCurrentIndex(curTrack);
					}
				}
				// Runs whenever the service holds a playlist, including when that playlist equals
				// the activity's.
				newList.setPlayerState(this.audioService.getPlayerState());
			}
			
			this.audioService.setPlaylist(newList);
			this.audioService.applyPlaylist();
		}
	}
	
	/**
	 * One Toast is reused, so quick mode changes replace its text instead of queueing new toasts.
	 */
	private void showToast (String statusText)
	{
		if (statusText != null 
			&& statusText.length() > 0)
		{
			if (statusToast == null)
			{
				statusToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
			}
			
			if (statusToast != null)
			{
				statusToast.setText (statusText);
				statusToast.show();
			}
		}
	}

    private void setTotalTime (String totalTimeStr)
    {
    	if (totalTimeView == null)
    	{
    		totalTimeView = (TextView)this.findViewById(R.id.time_total);
    	}
    	
		if (totalTimeView != null)
		{
	    	totalTimeView.setText(totalTimeStr);
		}
    }

	/**
	 * Maps a sound type to its display name. Alarm is type 4, not SET_ALARM_SOUND, which matches
	 * what onContextItemSelected passes to setAsSound. Any other value throws
	 * IllegalArgumentException.
	 */
	private String getSoundTypeName (int soundType)
	{
		String name;
		
		switch (soundType)
		{
		case SET_RINGTONE:
			name = getString(R.string.ringtone);
			break;
			
		case SET_NOTIFICATION_SOUND:
			name = getString(R.string.notification_sound);
			break;
			
		case 4:
			name = getString(R.string.alarm_sound);
			break;

		default:
			throw new IllegalArgumentException ("Invalid type: " + soundType);
		}
		
		return name;
	}

	/**
	 * Looks up the current time view lazily and caches it; does nothing if the layout lacks that
	 * view.
	 */
	final void setCurrentTime (String currentTimeStr)
    {
    	if (currentTimeView == null)
    	{
    		currentTimeView = (TextView)this.findViewById(R.id.time_current);
    	}
    	
		if (currentTimeView != null)
		{
	    	currentTimeView.setText(currentTimeStr);
		}
    }
	
	/**
	 * Builds a new playlist with the stored modes, puts it in the manager's static holder and asks
	 * the manager to expand it from the four track resource arrays, saving the result to the JSON
	 * file. The refresh spinner shows until PlaylistManagerReceiver gets the expanded broadcast or
	 * an expansion error. If the build returns null, a toast is shown and the current playlist is
	 * rebound instead.
	 */
	final void expandPlaylist ()
	{
		Intent intent = new Intent (
				"com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.EXPAND",
				null,
				getApplicationContext(),
				Audio141173_PlaylistManager.class
				);
		Playlist tempList =
			new PlaylistExpander(this)
			.setId("Audio141173/playlist_603002_540689_141173")
			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
			.setPlayOrder(this.getPlaylistMode())
			.setRepeatMode(this.getRepeatMode())
			.setOwnerClassName(this.getClass().getName())
			.build();
		if (tempList != null)
		{
			Audio141173_PlaylistManager.setCurrentPlaylist(tempList);
			intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILES_RES_ID", R.array.Audio141173_track_files);
			intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio141173_track_titles);
			intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio141173_track_descriptions);
			intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio141173_track_types);
			intent.putExtra ("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141173_playlist.json");
			intent.putExtra ("com.mivorio.dev540689.app603002.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			this.showRefreshProgress();
		}
		else
		{
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			this.bindListView(this.getListView());
		}

	}
	
	/**
	 * Updates statusText even when the title view is absent, because the receivers and
	 * onSaveInstanceState read statusText, not the view.
	 */
	final void setTrackTitle (String statusText)
	{
		this.statusText = statusText;
		if (trackTitleView == null)
		{
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		
		if (trackTitleView != null)
		{
			trackTitleView.setText(statusText);
		}
	}
	
	/**
	 * Reads the stored REPEAT_MODE, with OFF as the default. Once preferences exist, valueOf never
	 * yields null, so the playlist and service fallbacks apply only when getSharedPreferences
	 * returns null. A stored name outside RepeatMode makes valueOf throw.
	 */
	final RepeatMode getRepeatMode ()
	{
		RepeatMode repeatMode = null;
		
		SharedPreferences prefs = getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			repeatMode = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
		}
		
		if (repeatMode == null)
		{
			if (this.playlist != null)
			{
				repeatMode = this.playlist.getRepeatMode();
			}
			else if (this.audioService != null)
			{
				repeatMode = audioService.getRepeatMode();
			}
			else
			{
				repeatMode = RepeatMode.OFF;
			}
		}
		
		return repeatMode;
	}
	
	/**
	 * Same lookup as getRepeatMode, under PLAYLIST_MODE with SEQUENTIAL as the default.
	 */
	final PlayOrder getPlaylistMode ()
	{
		PlayOrder playOrder = null;
		SharedPreferences prefs = this.getSharedPreferences("com.mivorio.dev540689.app603002.AudioActivity", MODE_PRIVATE);
		if (prefs != null)
		{
			playOrder = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
		}
		
		if (playOrder == null)
		{
			if (this.playlist != null)
			{
				playOrder = this.playlist.getPlayOrder();
			}
			else if (this.audioService != null)
			{
				playOrder = this.audioService.getPlayOrder();
			}
			else
			{
				playOrder = PlayOrder.SEQUENTIAL;
			}
		}
		
		return playOrder;
	}
	/**
	 * Stores the first visible row and the top offset of its view for bindListView, plus the
	 * playlist's player state and current index. These go to the activity's own preferences, not
	 * to the shared AudioActivity file that holds the modes. The top is negative when the first
	 * row is partly scrolled off, and setSelectionFromTop restores that same offset.
	 */
	private void savePlaybackPosition ()
	{
		int itemIndex = getListView().getFirstVisiblePosition();
		View listItem = getListView().getChildAt(0);
		int top = (listItem == null)?0:listItem.getTop();
		SharedPreferences prefs = getPreferences(MODE_PRIVATE);
		if (prefs != null)
		{
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefsEditor != null)
			{
				prefsEditor.putInt("listIndex", itemIndex);
				prefsEditor.putInt("listTop", top);
				if (this.playlist != null)
				{
					prefsEditor.putString("playerState", this.playlist.getPlayerState().name());
					prefsEditor.putInt("currentTrack", this.playlist.getCurrentIndex());
				}
				
				prefsEditor.commit();
			}
		}
	}
	
	/**
	 * The shared test used by the receivers, the buttons and the seek bar; false until the service
	 * is bound and a playlist exists.
	 */
	final boolean isPlayingThisPlaylist ()
	{
		return this.audioService != null
			&& this.playlist != null
			&& playlist.isSamePlaylist(this.audioService.getPlaylist());
	}
	
	/**
	 * Forces the time view visible after stopping the timer, whatever visibility the blink left it
	 * in; skipped until the time view has been looked up.
	 */
	void stopTimeBlink ()
	{
		if (this.loadingIndicator != null
		&& this.currentTimeView != null)
		{
			this.loadingIndicator.stop();
			this.currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A missing telephony service counts as phone-capable; only PHONE_TYPE_NONE counts as not
	 * capable.
	 */
	private boolean isPhoneCapable()
	{
		TelephonyManager telephonyManager = (TelephonyManager)getSystemService (Context.TELEPHONY_SERVICE);
		boolean isPhone = true;
		
		if (telephonyManager != null)
		{
			if (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE)
			{
				isPhone = false;
			}
		}
		
		return isPhone;
	}
	
	/**
	 * Builds the plain text share message. With a track loaded, it uses the service's now-playing
	 * text, skipping the no-track placeholder, plus a shareable URI. Otherwise it formats the
	 * playlist's current item. If the text is still empty, it falls back to the listening_to
	 * string with the app title.
	 */
	private Intent createShareIntent ()
	{
		String nowPlayingText = "";
		if (this.audioService != null
			&& this.audioService.isTrackLoaded())
		{
			nowPlayingText = this.audioService.getNowPlayingText();
			if (nowPlayingText != null
				&& nowPlayingText.length() > 0
				&& (!nowPlayingText.equals(this.getString(R.string.no_track))))
			{
				if (nowPlayingText != null)
				{
					nowPlayingText = getString(R.string.listening_to, nowPlayingText);
				}
			}
			else
			{
				nowPlayingText = "";
			}
			
			AudioItem audioItem = this.audioService.getCurrentItem();
			if (audioItem != null
					&& audioItem.hasShareableUri())
			{
				if (nowPlayingText.length() > 0)
				{
					nowPlayingText = nowPlayingText + " ";
				}
				
				nowPlayingText = nowPlayingText + audioItem.getUri();
			}
		}
		else if (this.playlist != null
			&& this.playlist.getCurrentIndex() != -1)
		{
			nowPlayingText = buildNowPlayingText(playlist.getCurrentItem());
		}
		
		if (nowPlayingText.length() == 0)
		{
			nowPlayingText = getString(R.string.listening_to, MenuHelper.getAppTitle(this, themeId));
		}
		
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
		return intent;
	}

	/**
	 * Replaces the refresh item with an indeterminate progress view; before the options menu
	 * exists it records the request in progressWhenReady instead.
	 */
	private void showRefreshProgress ()
	{
		if (this.refreshMenuItem != null)
		{
			this.refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
			this.progressWhenReady = false;
		}
		else
		{
			this.progressWhenReady = true;
		}
	}
	
	/**
	 * Reuses the cached seek bar and changes only its progress and the time label, leaving its max
	 * and enabled state as they were.
	 */
	void resetSeekBar ()
	{
		if (this.seekBar == null)
		{
			this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		}
		
		if (this.seekBar != null)
		{
			this.seekBar.setProgress(0);
		}
		
		this.setCurrentTime("0:00");
	}
	
	/**
	 * Also clears a pending spinner request, so a menu built later does not show one.
	 */
	final void hideRefreshProgress ()
	{
		if (this.refreshMenuItem != null)
		{
			this.refreshMenuItem.setActionView(null);
		}
		
		this.progressWhenReady = false;
	}
	
	/**
	 * Looks up the seek bar again and syncs it to the service. It is enabled only when the service
	 * holds this playlist; the max comes from the duration, and progress and the time labels from
	 * the position, where -1 shows 0:00. While playing, seekUpdater is removed and reposted one
	 * second ahead, so only one tick is queued. The seek listener and the play and pause buttons
	 * are refreshed too.
	 */
	final void updateSeekBar ()
	{
		this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
		if (this.seekBar != null)
		{
			if (audioService != null
					&& isPlayingThisPlaylist())
			{
				seekBar.setEnabled(true);
				if (audioService.isTrackLoaded())
				{
					this.seekBar.setMax(audioService.getDuration());
					if (this.trackTitleView == null)
					{
						this.setTrackTitle(this.audioService.getNowPlayingText());
					}
					
					int position = this.audioService.getCurrentPosition();
					if (position != -1)
					{
						this.seekBar.setProgress(position);
						this.setCurrentTime(TimeFormat.format(position));
					}
					else
					{
						this.seekBar.setProgress(0);
						this.setCurrentTime("0:00");
					}
					
					int totalTime = this.audioService.getDuration();
					if (totalTime != -1)
					{
						this.setTotalTime(TimeFormat.format(totalTime));
					}
					else
					{
						this.setTotalTime("0:00");
					}
					
					if (audioService.isPlaying())
					{
						seekBar.removeCallbacks(seekUpdater);
						seekBar.postDelayed(seekUpdater, 1000);
					}
				}
				else
				{
					this.seekBar.setProgress(0);
				}
				
				seekBar.setOnSeekBarChangeListener(new ProgressSeekBarListener2(this));
				this.updatePlayPauseButtons(audioService.isPlaying());
			}
			else
			{
				seekBar.setEnabled(false);
			}
		}
	}
	
	/**
	 * The manager reads the playlist from its static holder, so setCurrentPlaylist must run before
	 * the save intent is started.
	 */
	final void savePlaylist ()
	{
		Intent intent = new Intent (
				"com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.action.SAVE",
				null,
				this,
				Audio141173_PlaylistManager.class
			);
		intent.putExtra("com.mivorio.dev540689.app603002.PlaylistManager.extra.FILENAME", "Audio141173_playlist.json");
		Audio141173_PlaylistManager.setCurrentPlaylist(playlist);
		this.startService(intent);
	}
	
	void startTimeBlink ()
	{
		if (this.loadingIndicator != null)
		{
			this.loadingIndicator.start();
		}
	}
	
	/**
	 * Both indicators come from the stored preferences, not from the playlist object.
	 */
	void updateModeIcons ()
	{
		this.updateShuffleIcon(this.getPlaylistMode());
		this.updateRepeatIcon(this.getRepeatMode());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		ActivityHelper.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Dispatches the transport and mode controls. Play hands the local playlist to the service and
	 * starts it at the playlist's current index, or 0 without a playlist. Previous and next go
	 * through the service when it holds this playlist; otherwise they only move the local current
	 * index and redraw the rows. Shuffle toggles between the two orders, and repeat cycles OFF,
	 * ONE_TRACK, ALL_TRACKS and back to OFF, each with a toast.
	 */
	@Override
	public void onClick (View view) {
		ListAdapter adapter;
		
		if (view != null)
		{
			int resId = view.getId();
			if (resId == R.id.play)
			{
				if (audioService != null)
				{
					audioService.setPlaylist(this.playlist);
					this.audioService.applyPlaylist();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					int trackIndex = 0;
					if (playlist != null)
					{
						trackIndex = playlist.getCurrentIndex();
					}
					intent.putExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", trackIndex);
					intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
					startService(intent);
				}
			}
			else if (resId == R.id.pause)
			{
				if (audioService != null)
				{
					Intent intent = new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					this.startService(intent);
				}
			}
			else if (resId == R.id.stop)
			{
				if (audioService != null)
				{
					this.startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			}
			else if (resId == R.id.prev)
			{
				if (this.isPlayingThisPlaylist())
				{
					this.startService(new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass()));
				}
				else if (this.playlist != null)
				{
					this.playlist.movePrevious();
					adapter = this.getListAdapter();
					if (adapter != null)
					{
						BaseAdapter baseAdapter = (BaseAdapter)adapter;
						baseAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (resId == R.id.next)
			{
				if (this.isPlayingThisPlaylist())
				{
					this.startService(new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass()));
				}
				else if (this.playlist != null)
				{
					this.playlist.moveNext(AdvanceMode.MANUAL);
					adapter = this.getListAdapter();
					if (adapter != null)
					{
						BaseAdapter baseAdapter = (BaseAdapter)adapter;
						baseAdapter.notifyDataSetChanged();
					}
				}
				else
				{
					Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
				}
			}
			else if (resId == R.id.indicator_shuffle_box)
			{
				if (this.getPlaylistMode() == PlayOrder.SEQUENTIAL)
				{
					this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
				}
				else
				{
					this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
				}
			}
			else if (resId == R.id.indicator_repeat_box)
			{
				RepeatMode repeatMode = this.getRepeatMode();
				switch (repeatMode)
				{
				case ALL_TRACKS:
					this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
					break;
					
				case ONE_TRACK:
					this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
					break;
					
				case OFF:
					this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
					break;
				}
			}
		}
	}

	/**
	 * Each item's id is the list position and its group id selects the action; listOffset turns
	 * the position into a playlist index. Groups that match no case, and an id of -1, go to the
	 * superclass. Each action checks its own enable flag, or checks that the playlist and the
	 * services it needs exist, and otherwise shows a toast or does nothing.
	 */
	@Override
	public boolean onContextItemSelected (android.view.MenuItem item) {
		boolean handledHere = true;
            
		int index = item.getItemId();
		AudioItem audioItem = null;
		if (index != -1)
		{
			index += listOffset;
			
			switch (item.getGroupId())
			{
			case SET_RINGTONE:
				if (ringtoneEnabled)
				{
					this.setAsSound(
							index,
							SET_RINGTONE);
				}
				break;
				
			case SET_NOTIFICATION_SOUND:
				if (notificationEnabled)
				{
					this.setAsSound(
							index,
							SET_NOTIFICATION_SOUND);
				}
				break;
				
			case SET_ALARM_SOUND:
				if (alarmEnabled)
				{
					// Passes 4, the type that getSoundTypeName maps to the alarm name.
					this.setAsSound(
							index,
							4);
				}
				break;
				
			case 4: // share
				if (shareEnabled)
				{
					String nowPlayingText = "";
					Intent intent = null;
					if (playlist != null)
					{
						audioItem = playlist.getItem (index);
						if (audioItem != null)
						{
							nowPlayingText = buildNowPlayingText(audioItem);
							if (nowPlayingText.length() == 0)
							{
								nowPlayingText = getString(R.string.listening_to, MenuHelper.getAppTitle(this, this.themeId));
							}
							intent = new Intent(Intent.ACTION_SEND);
							intent.setType("text/plain");
							intent.putExtra(Intent.EXTRA_TEXT, nowPlayingText);
						}
						else
						{
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					}
					else
					{
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}

					if (intent != null)
					{
						startActivity(intent);
					}
				}
				break;
			
			case 6: // track info
				if (playlist != null)
				{
					audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						audioItem.getTrackType().isLiveStream();
						trackInfoItem = audioItem;
						// onPrepareDialog starts the fetch for trackInfoItem, so the item must be
						// set before showDialog.
						showDialog (GET_TRACK_INFO);
					}
				}
				break;
				
			case 11: // download and play
				if (playlist != null)
				{
					audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						// Only cacheable items that are not live streams are downloaded. With a
						// bound cache service the call is direct; otherwise an intent starts the
						// cache service with AUTOPLAY set to true.
						if (audioItem.isCacheable())
						{
							StreamType streamInfo = audioItem.getTrackType();
							boolean isStream = streamInfo.isLiveStream();
							if (!isStream)
							{
								if (cacheService != null)
								{
									cacheService.downloadAudio(audioItem.getUri(), false, true);
								}
								else
								{
									Intent intent = new Intent ("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", true);
									startService(intent);
								}
							}
						}
					}
				}
				break;
				
			// Same path as download and play, with autoplay set to false.
			case 12: // download only
				if (playlist != null)
				{
					audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						if (audioItem.isCacheable())
						{
							StreamType streamInfo = audioItem.getTrackType();
							boolean isStream = streamInfo.isLiveStream();
							if (!isStream)
							{
								if (cacheService != null)
								{
									cacheService.downloadAudio(audioItem.getUri(), false, false);
								}
								else
								{
									Intent intent = new Intent ("com.mivorio.dev540689.app603002.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
									intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", audioItem.getUri());
									intent.putExtra("com.mivorio.dev540689.app603002.extra.AUTOPLAY", false);
									startService(intent);
								}
							}
						}
					}
				}
				break;
				
			// Cancelling needs a bound cache service; without one this case does nothing.
			case 13: // cancel downloading
				if (playlist != null
					&& cacheService != null)
				{
					audioItem = playlist.getItem (index);
					if (audioItem != null)
					{
						cacheService.cancelDownload(audioItem.getUri());
					}
				}
				break;
				
			case 14:
				playTrack (index);
				break;
				
			case 15:
				playTrack (index);
				break;
				
			// Pause, and stop below, act only on the current item of the playlist the service
			// holds.
			case 16: // pause
				if (audioService != null
					&& playlist != null
					&& playlist.isSamePlaylist(audioService.getPlaylist())
					&& playlist.isCurrentIndex(index))
				{
					audioService.applyPlaylist();
					audioService.setAutoAdvance(false);
					Intent intent =	new Intent(audioService.getPauseAction(), null, this, audioService.getClass());
					this.startService(intent);
				}
				break;
			
			case 17: // stop
				if (audioService != null
					&& playlist != null
					&& playlist.isSamePlaylist(audioService.getPlaylist())
					&& playlist.isCurrentIndex(index))
				{
					audioService.applyPlaylist();
					audioService.setAutoAdvance(false);
					Intent intent =	new Intent(audioService.getStopAction(), null, this, audioService.getClass());
					this.startService(intent);
				}
				break;
			
			case 18: // reset position
				if (audioService != null
				&& playlist != null)
				{
					// When the row is playing here, the service also seeks to 0. Otherwise only
					// the cached position is reset, and the rows are redrawn only if something was
					// reset.
					boolean served = playlist.isSamePlaylist(audioService.getPlaylist()) && playlist.isCurrentIndex(index);
					if (served)
					{
						audioService.applyPlaylist();
						audioService.setAutoAdvance(false);
						audioService.seekTo(0);
						if (this.cacheService != null)
						{
							this.cacheService.setPosition(playlist.getItemUri(index), 0);
						}
					}
					else if (this.cacheService != null)
					{
						this.cacheService.setPosition(playlist.getItemUri(index), 0);
						served = true;
					}
					else
					{
						served = false;
					}
					
					if (served)
					{
						ListAdapter listAdapter = this.getListAdapter();
						if (listAdapter != null)
						{
							BaseAdapter baseAdapter = (BaseAdapter)listAdapter;
							baseAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			
			case 19: // delete cached file
				if (playlist != null)
				{
					audioItem = playlist.getItem(index);
					if (audioItem != null)
					{
						if (cacheService != null)
						{
							cacheService.deleteCache(audioItem.getUri());
						}
						else
						{
							Intent intent = new Intent (
									"com.mivorio.dev540689.app603002.AudioCache.action.DELETE",
									null,
									getApplicationContext(),
									AudioCacheService.class);
							intent.putExtra("com.mivorio.dev540689.app603002.extra.FROM_URI", audioItem.getUri());
							startService(intent);
						}
					}
				}
				break;
				
			default:
				handledHere = false;
				break;
			}
		}
		else
		{
			handledHere = false;
		}
		
		return handledHere?true:super.onContextItemSelected(item);
	}
	
	/**
	 * Sets up the screen, then gets the playlist in one of two ways, described at the playlist
	 * step below.
	 */
	@Override
	public void onCreate (Bundle savedInstanceState) {
		ListView listView;
		View frostingView;
		int frostingColor;
		
        super.onCreate(savedInstanceState);
        setContentView(R.layout.audio_list);
        
        // Inflates the music controls into the stub; NO_ID keeps the ids from the inflated layout,
        // so later findViewById calls for the buttons still work.
        ViewStub stub = (ViewStub)findViewById(R.id.music_controls);
        if (stub != null)
        {
	        stub.setLayoutResource(R.layout.music_controls);
	        stub.setInflatedId(View.NO_ID);
	        View infl = stub.inflate();
	        if (infl == null)
	        {
	        	stub.setVisibility(View.GONE);
	        }
	        else
	        {
	        	TextView titleView =(TextView)infl.findViewById(R.id.track_title);
	        	if (titleView != null)
	        	{
	        		try
	        		{
	        			// If parsing fails, the title keeps its default colour.
	        			titleView.setTextColor(ColorParser.parse("#bebebe"));
	        		}
	        		catch (IllegalArgumentException ex)
	        		{
	        			// Ignore it.
	        		}
	        	}
	        }
        }
        
        if (playButton == null)
        {
        	playButton = (ImageButton)this.findViewById(R.id.play);
        }
        
        if (playButton != null)
        {
        	playButton.setOnClickListener(this);
        }
        
        if (pauseButton == null)
        {
        	pauseButton = (ImageButton)this.findViewById(R.id.pause);
        }
        
        if (pauseButton != null)
        {
        	pauseButton.setOnClickListener(this);
        }

        ImageButton button = (ImageButton)this.findViewById(R.id.prev);
        if (button != null)
        {
        	button.setOnClickListener(this);
        }
        
        button = (ImageButton)this.findViewById(R.id.next);
        if (button != null)
        {
        	button.setOnClickListener(this);
        }
        
        View iconBox = this.findViewById(R.id.indicator_shuffle_box);
        if (iconBox != null)
        {
        	iconBox.setOnClickListener(this);
        }
        
        iconBox = this.findViewById(R.id.indicator_repeat_box);
        if (iconBox != null)
        {
        	iconBox.setOnClickListener(this);
        }
        
		// themeId starts at -1 from the constructor, so the theme is looked up once per instance.
		if (this.themeId == -1)
		{
			this.themeId = MenuHelper.getThemeId(this);
		}

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null)
        {
    		MenuHelper.configureActionBar(actionBar, actionBarHelper.shouldUseHomeAsUp(this, "list"));
        }
        
        listView = this.getListView();
    	this.registerForContextMenu(listView);
        
    	backgroundImage = (ImageView)this.findViewById(R.id.background_image);
    	if (backgroundImage != null)
    	{
    		ImageLoader.load(backgroundImage, this.getResources(), R.drawable.audio141173_background_image);
    	}
    	frostingView = this.findViewById(R.id.background_frosting);
    	if (frostingView != null)
    	{
    		frostingColor = 0x7f333333;
    		frostingView.setBackgroundColor(frostingColor);
    	}
        
    	boolean actuallyGettingInfo = false;
        // Restores the track info, title and refresh state that onSaveInstanceState wrote, under
        // the same keys.
        if (savedInstanceState != null)
        {
        	this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
        	this.lastHtmlSource = savedInstanceState.getString("LastBad7Html");
        	String msg = "got mLastBad7Html: " + this.lastHtmlSource;
        	this.trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
        	if (trackInfoItem != null)
        	{
        		actuallyGettingInfo = true;
        	}
        			
        	this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
        	this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
        	this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
        	this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
        	this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
        	this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
        	this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
        	
            this.statusText = savedInstanceState.getString("StatusText");
            if (this.statusText != null)
            {
                this.setTrackTitle (this.statusText);
            }

            this.progressWhenReady = savedInstanceState.getBoolean("StartProgressWhenActionReady");
            this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
        	this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
        }
        
        // If the manager is idle, an expandable playlist is requested from it and arrives through
        // PlaylistManagerReceiver, while a fixed playlist is built from the resource arrays and
        // bound at once. If the manager is busy, the activity only sets its flags and the spinner
        // and waits for the manager's broadcasts.
        this.refreshPending = false;
        if (!Audio141173_PlaylistManager.isLoadingOrExpanding(this))
        {
        	this.playlistExpandable =
        		Playlist.isExpandable(this,
        					R.array.Audio141173_track_types,
        					R.array.Audio141173_track_files);
        	if (this.playlistExpandable)
        	{
        		this.needRefreshAction = true;
           		// Max age is 0 when track info was showing or being fetched, and one day
           		// otherwise.
           		this.loadPlaylist((this.showingTrackInfo || actuallyGettingInfo)
           			? 0L
           			: 86400000L);
        	}
        	else
        	{
        		playlist =
        			new PlaylistExpander(this)
        			.setId("Audio141173/playlist_603002_540689_141173")
        			.setResources(this,
        				R.array.Audio141173_track_files,
        				R.array.Audio141173_track_titles,
        				R.array.Audio141173_track_descriptions,
        				R.array.Audio141173_track_types)
        			.setLoadMode(PlaylistLoadMode.AUTOMATIC)
        			.setPlayOrder(this.getPlaylistMode())
        			.setRepeatMode(this.getRepeatMode())
        			.setOwnerClassName(this.getClass().getName())
        			.build();
        		
        		this.bindListView(listView);
        	}
        }
        else
        {
        	// A fresh start works out expandability again; a recreated activity keeps the flags it
        	// restored.
        	if (savedInstanceState == null)
        	{
	    		this.playlistExpandable =
	    			Playlist.isExpandable(this,
	    					R.array.Audio141173_track_types,
	    					R.array.Audio141173_track_files);
				this.needRefreshAction = this.playlistExpandable;
        	}

        	if (Audio141173_PlaylistManager.isExpanding (this))
        	{
       			this.showRefreshProgress();
        	}
        }
        
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        ActivityHelper.onCreate(
        		this,
        		(LinearLayout)this.findViewById(R.id.contentLayout));
        UiHelper.init (this);
        
        // Keeps the previous value when no display is available.
        int rotation = lastRotationValue;
		Display newDisplay = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		if (newDisplay != null)
		{
			rotation = newDisplay.getRotation();
		}

		this.lastRotationValue = rotation;
	}

	/**
	 * Builds the row menu with the row position as item id and the action as group id;
	 * onContextItemSelected decodes both. Track info is offered only when the item exists, and the
	 * ringtone entry also needs a phone-capable device. Rows outside the playlist get no entries.
	 */
	@Override
	public void onCreateContextMenu (ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		AudioItem audioItem = null;
        super.onCreateContextMenu(menu, v, menuInfo);
        AdapterView.AdapterContextMenuInfo elementInfo =
        	(AdapterView.AdapterContextMenuInfo)menuInfo;
        
        int listIndex = elementInfo.position;
        listIndex += this.listOffset;
        
        if (playlist != null
        && playlist.isValidIndex(listIndex))
        {
        	audioItem = playlist.getItem(listIndex);
        	if (audioItem != null)
        	{
        		menu.setHeaderTitle (audioItem.getTitle());
        		menu.add(6, elementInfo.position, 0, R.string.audio_context_menu_track_info);
        	}
        	else
        	{
        		menu.setHeaderTitle (R.string.audio_context_menu_title);
        	}

       		if (this.ringtoneEnabled
       		&& this.isPhoneCapable())
       		{
       			menu.add(SET_RINGTONE, elementInfo.position, 0, R.string.audio_context_menu_ringtone);
       		}
       		
       		if (this.notificationEnabled)
       		{
        		menu.add(SET_NOTIFICATION_SOUND, elementInfo.position, 0, R.string.audio_context_menu_notification_sound);
       		}
       		
       		if (this.alarmEnabled)
       		{
        		menu.add(SET_ALARM_SOUND, elementInfo.position, 0, R.string.audio_context_menu_alarm_sound);
       		}
       		
       		if (this.shareEnabled)
       		{
        		menu.add(4, elementInfo.position, 0, R.string.audio_context_menu_share);
       		}
        }
	}

	/**
	 * Id 0 comes from DialogFactory. TRACK_INFO is an alert around an inflated view, kept in
	 * trackInfoView for onPrepareDialog to fill. GET_TRACK_INFO is an indeterminate progress
	 * dialog, and LoadCancelListener handles its cancel.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		
		switch (id)
		{
		case 0:
			dialog = DialogFactory.create(this);
			break;
			
		case TRACK_INFO:
			trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
			
			dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.track_info_dialog_title)
				.setView(trackInfoView)
				.setPositiveButton(android.R.string.ok, new DialogClickListener5(this))
				.setOnCancelListener(new DialogCancelListener5(this))
				.create();
			break;

		case GET_TRACK_INFO:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new LoadCancelListener(this));
			break;

		default:
			dialog = super.onCreateDialog(id);
		}
		
		return dialog;
	}
	
	/**
	 * Inflates the list menu and then the default menu. The share provider gets an intent built
	 * now, so its text reflects the track at menu creation. The refresh item is kept only when
	 * needRefreshAction is set, and a spinner requested before the item existed is shown now.
	 */
	@Override
	public boolean onCreateOptionsMenu (Menu menu) {
	    MenuInflater menuInflater = this.getSupportMenuInflater();
        MenuItem shareMenuItem;
        ShareActionProvider shareActionProvider;
        
        menuInflater.inflate(R.menu.audio_list_options_menu, menu);
        if (shareMenuEnabled)
        {
	         shareMenuItem = menu.findItem(R.id.share);
	        if (shareMenuItem != null)
	        {
	        	shareActionProvider = (ShareActionProvider)shareMenuItem.getActionProvider();
	        	if (shareActionProvider != null)
	        	{
	        		shareActionProvider.setShareHistoryFileName("share_history.xml");
	        		shareActionProvider.setShareIntent(createShareIntent());
	        	}
	        }
        }
        else
        {
        	menu.removeItem(R.id.share);
        }
        menuInflater.inflate(R.menu.default_options_menu, menu);
        
        if (this.needRefreshAction)
        {
        	this.refreshMenuItem = menu.findItem(R.id.refresh);
        	if (this.progressWhenReady)
        	{
        		this.showRefreshProgress();
        	}
        }
        else
        {
        	this.refreshMenuItem = null;
        	menu.removeItem(R.id.refresh);
        }

		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Stops the blink timer, cancels any track info fetch and drops the references to the service
	 * and the background image and its drawables.
	 */
	@Override
	protected void onDestroy() {
		ActivityHelper.onDestroy(this);
        super.onDestroy();
        loadingIndicator.stop();
        AudioService serviceToKill = audioService;
        if (this.trackInfoTask != null)
        {
        	this.trackInfoTask.cancel(true);
        	this.trackInfoTask = null;
        }
        
        this.trackInfoItem = null;
        audioService = null;
        
        if (backgroundImage != null)
        {
        	backgroundImage.setImageDrawable(null);
        	backgroundImage.setBackgroundDrawable(null);
        	backgroundImage = null;
        }
	}

	/**
	 * Plays the tapped row; an index that is still negative after adding the offset is ignored.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int trackIndex = position + listOffset;
		if (trackIndex >= 0)
		{
			playTrack(trackIndex);
		}
		super.onListItemClick(l, v, position, id);
	}
	
	/**
	 * Refresh saves the scroll position first, so bindListView can restore it after the expansion.
	 * The shuffle items return false after they are applied, which lets MenuHelper and then the
	 * superclass see them as well. The repeat items count as handled only when a playlist exists.
	 */
	@Override
	public boolean onOptionsItemSelected (MenuItem item) {
		boolean handledHere = false;
		
		switch (item.getItemId()){
		case R.id.stop:
			if (audioService != null)
			{
				Intent intent = new Intent(audioService.getStopAction(), null, this, audioService.getClass());
				this.startService(intent);
			}

			handledHere = true;
			break;
		case R.id.refresh:
			this.savePlaybackPosition();
		    this.expandPlaylist();
			handledHere = true;
			break;
		case R.id.share:
			{
				this.startActivity(createShareIntent());
			}
			
			handledHere = true;
			break;

		case R.id.shuffle_mode_on:
			this.setPlaylistMode(PlayOrder.SHUFFLE, null);
			handledHere = false;
			break;
			
		case R.id.shuffle_mode_off:
			this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
			handledHere = false;
			break;
			
		case R.id.repeat_mode_off:
			if (playlist != null)
			{
				this.setRepeatMode(RepeatMode.OFF, null);
				handledHere = true;
			}
			break;
			
		case R.id.repeat_mode_single:
			if (playlist != null)
			{
				this.setRepeatMode(RepeatMode.ONE_TRACK, null);
				handledHere = true;
			}
			break;
			
		case R.id.repeat_mode_all:
			if (playlist != null)
			{
				this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
				handledHere = true;
			}
			break;
			
		case R.id.goto_current_track:
			if (playlist != null)
			{
				AudioService currentService = this.audioService;
			}

			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
			
			handledHere = true;
			break;
		}

		return handledHere?true:(MenuHelper.handleOptionsItem(this, item)?true:super.onOptionsItemSelected(item));
	}
	
	/**
	 * Saves the scroll position and playlist state on every pause, and clears the flag that
	 * onRetainNonConfigurationInstance sets.
	 */
	@Override
	protected void onPause() {
		ActivityHelper.onPause(this);
		super.onPause();
		this.savePlaybackPosition();
		this.configChanging = false;
	}
	
	/**
	 * For TRACK_INFO, fills each section of the info view and hides a section's heading, line and
	 * text when its field is empty; the description section also schedules the saved scroll. For
	 * GET_TRACK_INFO, starts the fetch. A live stream is queried only when isNewHtml reports a
	 * changed URI, and otherwise gets an empty result posted. Other items read metadata from an
	 * asset descriptor or from their URI.
	 */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		AudioItem trackInfoItem;
		if (id == TRACK_INFO)
		{
			// trackInfoView exists only after onCreateDialog has run, and showingTrackInfo decides
			// whether it is filled.
			if (this.showingTrackInfo
				&& trackInfoView != null)
			{
				TextView titleText = (TextView)trackInfoView.findViewById(R.id.title_text);
				if (titleText != null)
				{
					if (this.trackInfoTitle != null
						&& this.trackInfoTitle.length() > 0)
					{
						titleText.setText(this.trackInfoTitle);
					}
					else
					{
						titleText.setText(this.getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeading = trackInfoView.findViewById(R.id.artist_heading);
				View artistLine = trackInfoView.findViewById(R.id.artist_line);
				TextView artistText = (TextView)trackInfoView.findViewById(R.id.artist_text);
				if (this.trackInfoArtist != null
					&& this.trackInfoArtist.length() > 0)
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.VISIBLE);
					}
					
					if (artistLine != null)
					{
						artistLine.setVisibility(View.VISIBLE);
					}
					
					if (artistText != null)
					{
						artistText.setText(this.trackInfoArtist);
						artistText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (artistHeading != null)
					{
						artistHeading.setVisibility(View.GONE);
					}
					
					if (artistLine != null)
					{
						artistLine.setVisibility(View.GONE);
					}
					
					if (artistText != null)
					{
						artistText.setVisibility(View.GONE);
					}
				}
				
				View albumHeading = trackInfoView.findViewById(R.id.album_heading);
				View albumLine = trackInfoView.findViewById(R.id.album_line);
				TextView albumText = (TextView)trackInfoView.findViewById(R.id.album_text);
				if (this.trackInfoAlbum != null
					&& this.trackInfoAlbum.length() > 0)
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.VISIBLE);
					}
					
					if (albumLine != null)
					{
						albumLine.setVisibility(View.VISIBLE);
					}
					
					if (albumText != null)
					{
						albumText.setText(this.trackInfoAlbum);
						albumText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (albumHeading != null)
					{
						albumHeading.setVisibility(View.GONE);
					}
					
					if (albumLine != null)
					{
						albumLine.setVisibility(View.GONE);
					}
					
					if (albumText != null)
					{
						albumText.setVisibility(View.GONE);
					}
				}
				
				View yearHeading = trackInfoView.findViewById(R.id.year_heading);
				View yearLine = trackInfoView.findViewById(R.id.year_line);
				TextView yearText = (TextView)trackInfoView.findViewById(R.id.year_text);
				if (this.trackInfoYear != null
					&& this.trackInfoYear.length() > 0)
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.VISIBLE);
					}
					
					if (yearLine != null)
					{
						yearLine.setVisibility(View.VISIBLE);
					}
					
					if (yearText != null)
					{
						yearText.setText(this.trackInfoYear);
						yearText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (yearHeading != null)
					{
						yearHeading.setVisibility(View.GONE);
					}
					
					if (yearLine != null)
					{
						yearLine.setVisibility(View.GONE);
					}
					
					if (yearText != null)
					{
						yearText.setVisibility(View.GONE);
					}
				}
				
				View shoutcastHeading = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLine = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastText = (TextView)trackInfoView.findViewById(R.id.shoutcast_text);
				if (this.trackInfoShoutcast != null
					&& this.trackInfoShoutcast.length() > 0)
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.VISIBLE);
					}
					
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.VISIBLE);
					}
					
					if (shoutcastText != null)
					{
						shoutcastText.setText(this.trackInfoShoutcast);
						shoutcastText.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					if (shoutcastHeading != null)
					{
						shoutcastHeading.setVisibility(View.GONE);
					}
					
					if (shoutcastLine != null)
					{
						shoutcastLine.setVisibility(View.GONE);
					}
					
					if (shoutcastText != null)
					{
						shoutcastText.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeading = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLine = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionText = (TextView)trackInfoView.findViewById(R.id.description_text);
				if (this.trackInfoDescription != null
					&& this.trackInfoDescription.length() > 0)
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.VISIBLE);
					}
					
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.VISIBLE);
					}
					
					if (descriptionText != null)
					{
						descriptionText.setText(this.trackInfoDescription);
						descriptionText.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView)trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null)
						{
							// Posted, so the scroll runs after the dialog has laid out its text.
							scrollView.post(new ScrollToPositionRunnable3(this, scrollView));
						}
					}
				}
				else
				{
					if (descriptionHeading != null)
					{
						descriptionHeading.setVisibility(View.GONE);
					}
					
					if (descriptionLine != null)
					{
						descriptionLine.setVisibility(View.GONE);
					}
					
					if (descriptionText != null)
					{
						descriptionText.setVisibility(View.GONE);
					}
				}
			}
		}
		else if (id == GET_TRACK_INFO)
		{
			trackInfoItem = this.trackInfoItem;
			if (trackInfoItem != null)
			{
				boolean isLive = trackInfoItem.getTrackType().isLiveStream();
				if (isLive)
				{
					if (this.isNewHtml(trackInfoItem.getUri()))
					{
						this.trackInfoItem = trackInfoItem;
						AudioItemListener listener = new AudioItemListener(this, trackInfoItem);
						StreamInfoTask radioTask = new StreamInfoTask(listener);
						this.trackInfoTask = radioTask;
						radioTask.execute(new String[] { trackInfoItem.getUri() });
					}
					else
					{
						this.postTrackInfo(trackInfoItem, PlaybackResult.empty());
					}
				}
				else
				{
					this.trackInfoItem = trackInfoItem;
					AudioItemCallback2 callback = new AudioItemCallback2(this, trackInfoItem);
					if (trackInfoItem.isAsset())
					{
						MetadataTask assetTask = new MetadataTask(callback);
						this.trackInfoTask = assetTask;
						try
						{
							String path = trackInfoItem.getUri();
							String playlistFolder = (playlist != null) ? playlist.getFolder() : null;
							// Assets are opened relative to a non-empty playlist folder; for
							// example, folder a and path b.mp3 open a/b.mp3.
							String assetPath = (playlistFolder != null
								&& (!"".equals(playlistFolder)))
								? playlistFolder + "/" + path
								: path;
							assetTask.execute(new AssetFileDescriptor[] { this.getAssets().openFd(assetPath) });
						}
						catch (IOException e)
						{
							// If the asset cannot be opened, the pending state is cleared and
							// TrackInfoLoadedTask is posted with the item.
							e.printStackTrace();
							this.trackInfoTask = null;
							this.trackInfoItem = null;
							if (this.mainHandler != null)
							{
								this.mainHandler.post(new TrackInfoLoadedTask(this, trackInfoItem));
							}
						}
					}
					else
					{
						MetadataLoadTask audioTask = new MetadataLoadTask(callback);
						this.trackInfoTask = audioTask;
						audioTask.execute(new String[] { trackInfoItem.getUri() });
					}
				}
			}
			else
			{
				// With no item, the failure runnable is posted, not run, so it executes after this
				// preparation returns.
				if (this.mainHandler != null)
				{
					UnableToGetTrackInfoRunnable unableToGetTrackInfoTask = new UnableToGetTrackInfoRunnable (this);
					this.mainHandler.post(unableToGetTrackInfoTask);
				}
			}
		}
	}
	
	/**
	 * Checks the submenu entries that match the stored shuffle and repeat modes; a repeat mode
	 * outside the three cases checks the off entry.
	 */
	@Override
	public boolean onPrepareOptionsMenu (Menu menu) {
		MenuItem subMenu = menu.findItem(R.id.shuffle_mode);
		if (subMenu != null)
		{
			SubMenu shuffleMenu = subMenu.getSubMenu();
			if (shuffleMenu != null)
			{
				PlayOrder playOrder;
				int itemId;
				playOrder = this.getPlaylistMode();
				MenuItem menuItem;
				if (playOrder == PlayOrder.SEQUENTIAL)
				{
					itemId = R.id.shuffle_mode_off;
				}
				else
				{
					itemId = R.id.shuffle_mode_on;
				}
				
				menuItem = shuffleMenu.findItem(itemId);
				if (menuItem != null)
				{
					menuItem.setChecked(true);
				}
			}
		}
		
		subMenu = menu.findItem(R.id.repeat_mode);
		if (subMenu != null)
		{
			SubMenu repeatModeMenu = subMenu.getSubMenu();
			if (repeatModeMenu != null)
			{
				int itemId;
				RepeatMode repeatMode = this.getRepeatMode();
				switch (repeatMode)
				{
				default:
				case OFF:
					itemId = R.id.repeat_mode_off;
					break;
					
				case ONE_TRACK:
					itemId = R.id.repeat_mode_single;
					break;
					
				case ALL_TRACKS:
					itemId = R.id.repeat_mode_all;
					break;
				}
				
				MenuItem menuItem = repeatModeMenu.findItem(itemId);
				if (menuItem != null)
				{
					menuItem.setChecked(true);
				}
			}
		}

		return super.onPrepareOptionsMenu(menu);
	}
	
	/**
	 * For expandable playlists, asks for the data again based on the manager's last status:
	 * EXPANDED expands again and SAVED reloads with a one-day max age. Any other status does
	 * nothing.
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	    if (playlistExpandable)
	    {
	    	ActivityHelper.onRestart();
	    	PlaylistStatus msg = Audio141173_PlaylistManager.getStatus(this);
	    	if (msg == PlaylistStatus.EXPANDED)
	    	{
	    		expandPlaylist();
	    	}
	    	else if (msg == PlaylistStatus.SAVED)
	    	{
	    		loadPlaylist(86400000L);
	    	}
	    }
	}

	/**
	 * The list state is only stored here; onResume applies it and clears it.
	 */
	@Override
	protected void onRestoreInstanceState (Bundle instanceState) {
		super.onRestoreInstanceState(instanceState);
		this.listState = instanceState.getParcelable("listState");
	}

	@Override
	protected void onResume() {
		super.onResume();
	    if (this.listState != null)
	    {
	    	this.getListView().onRestoreInstanceState(this.listState);
	    	this.listState = null;
	    }

        ActivityHelper.onResume(this);
	}
	
	/**
	 * Marks a configuration change; onPause clears the flag again.
	 */
	@Override
	public Object onRetainNonConfigurationInstance() {
		this.configChanging = true;
		return super.onRetainNonConfigurationInstance();
	}

	/**
	 * Writes the keys that onCreate and onRestoreInstanceState read back. The item being fetched
	 * is stored only when present, so its absence tells onCreate that no fetch was running. The
	 * scroll offset is saved only while the info dialog is showing, and otherwise restores as 0.
	 */
	@Override
	public void onSaveInstanceState (Bundle outState) {
		super.onSaveInstanceState(outState);
		this.listState = this.getListView().onSaveInstanceState();
		outState.putParcelable("listState", this.listState);
		if (this.trackInfoItem != null)
		{
			outState.putParcelable("GettingTrackInfo", this.trackInfoItem);
		}
		
		outState.putString("LastBad7Html", this.lastHtmlSource);
		outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
		if (this.showingTrackInfo
			&& this.trackInfoView != null)
		{
			View scrollView = trackInfoView.findViewById(R.id.scrollview);
			if (scrollView != null)
			{
				this.trackInfoScrollY = scrollView.getScrollY();
				outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
			}
		}
		
		outState.putString("TrackInfoTitle", this.trackInfoTitle);
		outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
		outState.putString("TrackInfoArtist", this.trackInfoArtist);
		outState.putString("TrackInfoYear", this.trackInfoYear);
		outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
		outState.putString("TrackInfoDescription", this.trackInfoDescription);
    	outState.putBoolean("StartProgressWhenActionReady", this.progressWhenReady);
		outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
		outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
		
        outState.putString("StatusText", statusText);
	}

	/**
	 * Requests the service bind once, with bindRequested blocking a second request until onStop
	 * resets it, and registers the three receivers that onStop unregisters. Receivers are created
	 * only while their fields are null, and onStop nulls them, so each start after a stop
	 * registers new ones. updateSeekBar runs last; before the service connects, it finds
	 * isPlayingThisPlaylist false and disables the bar.
	 */
	@Override
	protected void onStart() {
		Intent intent;
		
		super.onStart();
        ActivityHelper.onStart(this);

		this.getSupportActionBar();

		this.playbackSource = PodcastPreferences.getStreamType(this);
		
		if (!this.serviceConnected
			&& !this.bindRequested)
		{
			this.bindRequested = true;
			intent = new Intent ("com.mivorio.dev540689.app603002.audio.action.START", null, this, AudioService.class);
			intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
			this.bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioServiceReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED");
            filter.addAction("com.mivorio.dev540689.app603002.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            audioServiceReceiver = new Audio141173$AudioServiceReceiver(this);
            if (audioServiceReceiver != null)
            {
                registerReceiver(audioServiceReceiver, filter);
            }
        }
        
        if (ringtoneReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET");
            filter.addAction("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            ringtoneReceiver = new Audio141173$SetRingtoneReceiver(this);
            if (ringtoneReceiver != null)
            {
                registerReceiver(ringtoneReceiver, filter);
            }
        }
        
        if (playlistReceiver == null)
        {
            IntentFilter filter = new IntentFilter("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_SAVED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
            filter.addAction("com.mivorio.dev540689.app603002.Audio141173.PlaylistManager.broadcast.ERROR");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            playlistReceiver = new Audio141173$PlaylistManagerReceiver(this);
            if (playlistReceiver != null)
            {
                registerReceiver (playlistReceiver, filter);
            }
        }
		this.updateSeekBar();
	}

	/**
	 * Saves an expandable playlist unless the manager is already saving or expanding, unbinds a
	 * connected service and unregisters the receivers. It then drops the cached title view and
	 * seek bar, so the next start looks them up again, and hides the refresh spinner along with
	 * any pending request.
	 */
	@Override
	protected void onStop() {
		
		super.onStop();

		if (playlistExpandable
		&& !Audio141173_PlaylistManager.isSavingOrExpanding(this))
		{
			this.savePlaylist();
		}
		
		if (loadTask != null)
		{
			loadTask.cancel(true);
			loadTask = null;
		}

		if (serviceConnected)
		{
			this.unbindService(audioConnection);
			serviceConnected = false;
			this.bindRequested = false;
		}
		
		if (audioServiceReceiver != null)
		{
			this.unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if (ringtoneReceiver != null)
		{
			this.unregisterReceiver(ringtoneReceiver);
			ringtoneReceiver = null;
		}
		
		if (playlistReceiver != null)
		{
			this.unregisterReceiver(playlistReceiver);
			playlistReceiver = null;
		}
		
		this.trackTitleView = null;
                this.seekBar = null;
		this.hideRefreshProgress();

        ActivityHelper.onStop(this);
	}

	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}

}
