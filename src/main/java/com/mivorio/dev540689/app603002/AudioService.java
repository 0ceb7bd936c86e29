/*
 * Plays a Playlist through one AudioPlayer on the main thread. onCreate wires the player's
 * prepared, completion and error callbacks to this service and binds AudioCacheService, whose
 * downloaded files are preferred over remote URIs. Start commands carry the play, pause, stop,
 * next, previous and play-if-paused actions. load resets the player and prepares asynchronously;
 * onPrepared starts playback. Every state change goes to the playlist and out as STATE_CHANGED,
 * and while Playing the service posts itself each second to broadcast the position.
 */
package com.mivorio.dev540689.app603002;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * Bound playback service: plays the tracks of the playlist a screen hands it through AudioPlayer and
 * reports its state, position, now-playing text and errors by broadcast. Downloaded tracks are
 * played from the file the cache service holds for their uri.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, ServiceConnection, Runnable
{
	private static final String TAG = "AudioService";
	private static final String ACTION_PLAY = "com.mivorio.dev540689.app603002.audio.action.PLAY";
	private static final String ACTION_PAUSE = "com.mivorio.dev540689.app603002.audio.action.PAUSE";
	private static final String ACTION_STOP = "com.mivorio.dev540689.app603002.audio.action.STOP";
	private static final String ACTION_NEXT = "com.mivorio.dev540689.app603002.audio.action.NEXT";
	private static final String ACTION_PREVIOUS = "com.mivorio.dev540689.app603002.audio.action.PREVIOUS";
	private static final String ACTION_PLAY_IF_PAUSED = "com.mivorio.dev540689.app603002.audio.action.PLAY_IF_PAUSED";
	/** Interval of the POSITION_CHANGED broadcasts while playing. */
	private static final int POSITION_INTERVAL_MS = 1000;

	/**
	 * Uses the looper of the thread that creates the service, the main thread, and run() is posted
	 * here.
	 */
	private final Handler handler = new Handler();
	private AudioPlayer player;
	private AudioCacheService cacheService;
	/**
	 * Null until a screen calls setPlaylist; every command that needs it checks for null first.
	 */
	private Playlist playlist;
	private AudioItem currentItem;
	/**
	 * Change it only through setState, which also mirrors it into the playlist and broadcasts it.
	 */
	private PlayerState state = PlayerState.Stopped;
	/**
	 * Cleared by the screens before an explicit request, so a completion that arrives before the
	 * request is handled does not move on; set again once a track plays.
	 */
	private boolean autoAdvance = true;
	private boolean traceEnabled;

	@Override
	public IBinder onBind(Intent intent)
	{
		// A new binder per bind, each handing out this same service instance.
		return new ServiceBinder<AudioService>(this);
	}

	@Override
	public void onCreate()
	{
		player = new AudioPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		player.setOnErrorListener(this);
		// BIND_AUTO_CREATE creates the cache service if needed; until onServiceConnected runs,
		// cacheService is null and getSourcePath plays the URI as given.
		bindService(new Intent("com.mivorio.dev540689.app603002.AudioCache.action.START", null, this, AudioCacheService.class),
				this, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void onDestroy()
	{
		// Pending position ticks go first, so run() never asks a released player for its position.
		handler.removeCallbacks(this);
		unbindService(this);
		player.release();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent gives a null action, which matches no branch.
		String action = (intent != null) ? intent.getAction() : null;
		if (traceEnabled)
			Log.d(TAG, "command " + action + " in state " + state);
		// A play request without TRACK_INDEX plays index 0.
		if (ACTION_PLAY.equals(action))
			play(intent.getIntExtra("com.mivorio.dev540689.app603002.extra.TRACK_INDEX", 0));
		else if (ACTION_PAUSE.equals(action))
			pause();
		else if (ACTION_STOP.equals(action))
			stop();
		else if (ACTION_NEXT.equals(action))
		{
			// Loads only when the playlist actually moved; when the playlist does not move,
			// nothing changes.
			if (playlist != null && playlist.moveNext(AdvanceMode.MANUAL))
				load(playlist.getCurrentItem());
		}
		else if (ACTION_PREVIOUS.equals(action))
		{
			if (playlist != null && playlist.movePrevious())
				load(playlist.getCurrentItem());
		}
		else if (ACTION_PLAY_IF_PAUSED.equals(action))
		{
			AudioItem item = intent.getParcelableExtra("com.mivorio.dev540689.app603002.extra.AUDIO_ITEM");
			// Resumes only when paused on the same track; any other item or state leaves playback
			// alone.
			if (state == PlayerState.Paused && AudioItem.isSameItem(item, currentItem))
				resume();
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder)
	{
		// Any binder other than a ServiceBinder leaves cacheService null.
		if (binder instanceof ServiceBinder)
			cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name)
	{
		cacheService = null;
	}

	/**
	 * A paused track is resumed when it is the one asked for; any other index is loaded afresh.
	 */
	private void play(int index)
	{
		// A screen whose playlist has no current track yet asks for -1: play from the first track.
		if (index == -1)
			index = 0;
		// No playlist or an invalid index is ignored without any broadcast.
		if (playlist == null || !playlist.isValidIndex(index))
			return;
		AudioItem item = playlist.getItem(index);
		// Set before loading, so getCurrentItem and later next/previous moves start from the
		// requested track.
		playlist.setCurrentIndex(index);
		if (state == PlayerState.Paused && AudioItem.isSameItem(item, currentItem))
			resume();
		else
			load(item);
	}

	private void load(AudioItem item)
	{
		// Stops the previous track's position ticks before the player is reset.
		handler.removeCallbacks(this);
		currentItem = item;
		// Reset returns the player to idle, where setDataSource is allowed, whatever state the
		// last track left it in.
		player.reset();
		// Must come before prepareAsync so onPrepared accepts the result.
		setState(PlayerState.Preparing);
		sendNowPlayingText(item.getTitle());
		broadcast(new Intent("com.mivorio.dev540689.app603002.broadcast.TRACK_CHANGED"));
		try
		{
			if (item.isAsset())
			{
				String folder = playlist.getFolder();
				// Example: folder "rock" and URI "a.mp3" open asset "rock/a.mp3"; an empty folder
				// opens "a.mp3" at the asset root.
				AssetFileDescriptor afd = getAssets().openFd((folder.length() > 0) ? folder + "/" + item.getUri() : item.getUri());
				// Offset and length are passed with the descriptor, so only the asset's region of
				// the opened file is played.
				player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
				afd.close();
			}
			else
				player.setDataSource(getSourcePath(item.getUri()));
			// Returns at once; playback starts from onPrepared, or onError reports a failure.
			player.prepareAsync();
		}
		catch (IOException | IllegalArgumentException | IllegalStateException e)
		{
			// Failures before preparing produce the same ERROR broadcast as player errors.
			Log.w(TAG, "cannot play " + item.getUri(), e);
			fail();
		}
	}

	/**
	 * The downloaded file when the cache service has one for the uri, else the uri itself.
	 */
	private String getSourcePath(String uri)
	{
		if (cacheService != null)
		{
			String path = cacheService.getFilePath(uri);
			// Example: a stored path is used only if that file exists; an empty path or a missing
			// file falls back to streaming the URI.
			if (path != null && path.length() > 0 && new File(path).exists())
				return path;
		}
		return uri;
	}

	private void fail()
	{
		handler.removeCallbacks(this);
		player.reset();
		setState(PlayerState.Stopped);
		Intent intent = new Intent("com.mivorio.dev540689.app603002.broadcast.ERROR");
		// The message names the current track's title when a track was loaded.
		intent.putExtra("com.mivorio.dev540689.app603002.extra.ERROR_MESSAGE",
				getString(R.string.unable_to_play, (currentItem != null) ? currentItem.getTitle() : ""));
		broadcast(intent);
	}

	private void resume()
	{
		player.start();
		// Any start of playback turns auto-advance back on after a screen cleared it.
		autoAdvance = true;
		setState(PlayerState.Playing);
		// post rather than postDelayed, so the first position goes out at once.
		handler.post(this);
	}

	private void pause()
	{
		// Only a playing track is paused; in any other state the request is ignored.
		if (state == PlayerState.Playing)
		{
			handler.removeCallbacks(this);
			player.pause();
			setState(PlayerState.Paused);
			// The paused position is sent once, since the ticks stop here.
			sendPosition(player.getCurrentPosition());
		}
	}

	private void stop()
	{
		handler.removeCallbacks(this);
		// Falls back to reset when AudioPlayer does not allow STOP in its current state.
		if (player.isAllowed(PlayerCommand.STOP))
			player.stop();
		else
			player.reset();
		setState(PlayerState.Stopped);
		// Position 0 matches what getCurrentPosition reports while Stopped.
		sendPosition(0);
	}

	@Override
	public void onPrepared(MediaPlayer mp)
	{
		// A prepare that finishes after a stop or error has moved the state on is not started.
		if (state == PlayerState.Preparing)
			resume();
	}

	/**
	 * Moves on through the playlist, which applies the repeat mode and play order; stops at the end.
	 */
	@Override
	public void onCompletion(MediaPlayer mp)
	{
		handler.removeCallbacks(this);
		// With autoAdvance cleared, or no next track under the playlist's repeat mode, playback
		// stops instead.
		if (autoAdvance && playlist != null && playlist.moveNext(AdvanceMode.AUTOMATIC))
			load(playlist.getCurrentItem());
		else
			stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		Log.w(TAG, "player error " + what + "/" + extra);
		fail();
		// Returning true marks the error handled, so MediaPlayer does not go on to call
		// onCompletion.
		return true;
	}

	/**
	 * Broadcasts the position while playing.
	 */
	@Override
	public void run()
	{
		// Once the state leaves Playing the tick is not reposted, so the chain ends by itself.
		if (state == PlayerState.Playing)
		{
			sendPosition(player.getCurrentPosition());
			handler.postDelayed(this, POSITION_INTERVAL_MS);
		}
	}

	private void setState(PlayerState value)
	{
		state = value;
		// Without a playlist the state is still kept and broadcast.
		if (playlist != null)
			playlist.setPlayerState(value);
		Intent intent = new Intent("com.mivorio.dev540689.app603002.broadcast.STATE_CHANGED");
		intent.putExtra("com.mivorio.dev540689.app603002.extra.STATE", value.name());
		intent.putExtra("com.mivorio.dev540689.app603002.extra.PLAYER_TYPE", 0);
		broadcast(intent);
	}

	private void sendPosition(int position)
	{
		Intent intent = new Intent("com.mivorio.dev540689.app603002.broadcast.POSITION_CHANGED");
		intent.putExtra("com.mivorio.dev540689.app603002.extra.SEEK_POSITION", position);
		broadcast(intent);
	}

	private void sendNowPlayingText(String text)
	{
		Intent intent = new Intent("com.mivorio.dev540689.app603002.broadcast.NOW_PLAYING_TEXT_CHANGED");
		intent.putExtra("com.mivorio.dev540689.app603002.extra.NOW_PLAYING_TEXT", text);
		broadcast(intent);
	}

	/**
	 * The screens register their receivers without an export flag, so the broadcasts stay in this
	 * package.
	 */
	private void broadcast(Intent intent)
	{
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}

	public String getPlayAction()
	{
		return ACTION_PLAY;
	}

	public String getPauseAction()
	{
		return ACTION_PAUSE;
	}

	public String getStopAction()
	{
		return ACTION_STOP;
	}

	public String getNextAction()
	{
		return ACTION_NEXT;
	}

	public String getPreviousAction()
	{
		return ACTION_PREVIOUS;
	}

	public Playlist getPlaylist()
	{
		return playlist;
	}

	/**
	 * The list the TRACK_INDEX of the next play request refers to.
	 */
	public void setPlaylist(Playlist playlist)
	{
		// Does not push the current state into the new playlist; applyPlaylist does that.
		this.playlist = playlist;
	}

	/**
	 * Writes the service state into the playlist it holds.
	 */
	public void applyPlaylist()
	{
		if (playlist != null)
			playlist.setPlayerState(state);
	}

	public void setTraceEnabled(boolean enabled)
	{
		traceEnabled = enabled;
	}

	public void setAutoAdvance(boolean enabled)
	{
		autoAdvance = enabled;
	}

	public PlayerState getPlayerState()
	{
		return state;
	}

	public boolean isPlaying()
	{
		return state == PlayerState.Playing;
	}

	public boolean isPaused()
	{
		return state == PlayerState.Paused;
	}

	public boolean isStopped()
	{
		return state == PlayerState.Stopped;
	}

	/**
	 * True when the current track comes over the network rather than from an asset or a downloaded
	 * file.
	 */
	public boolean isStreaming()
	{
		return player.isNetworkSource();
	}

	public AudioItem getCurrentItem()
	{
		return currentItem;
	}

	public boolean isTrackLoaded()
	{
		// A Stopped service reports no loaded track, even when currentItem remains from an earlier
		// load.
		return state != PlayerState.Stopped && currentItem != null;
	}

	public String getNowPlayingText()
	{
		return (currentItem != null) ? currentItem.getTitle() : "";
	}

	public int getDuration()
	{
		return player.getDuration();
	}

	public int getCurrentPosition()
	{
		// While Stopped the player is not asked, since it may have been reset.
		return (state == PlayerState.Stopped) ? 0 : player.getCurrentPosition();
	}

	public void seekTo(int position)
	{
		// Seeks only where AudioPlayer allows it; the requested position is broadcast at once,
		// before the seek completes.
		if (player.isAllowed(PlayerCommand.SEEK_TO))
		{
			player.seekTo(position);
			sendPosition(position);
		}
	}

	public PlayOrder getPlayOrder()
	{
		// Without a playlist these fall back to SEQUENTIAL and OFF, and setRepeatMode does
		// nothing.
		return (playlist != null) ? playlist.getPlayOrder() : PlayOrder.SEQUENTIAL;
	}

	public RepeatMode getRepeatMode()
	{
		return (playlist != null) ? playlist.getRepeatMode() : RepeatMode.OFF;
	}

	public void setRepeatMode(RepeatMode repeatMode)
	{
		if (playlist != null)
			playlist.setRepeatMode(repeatMode);
	}
}
