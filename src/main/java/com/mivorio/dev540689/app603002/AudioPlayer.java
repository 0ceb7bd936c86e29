/*
 * Wraps an Android MediaPlayer and mirrors its lifecycle in a state field so each call can be
 * checked first. A method records its PlayerCommand, asks isAllowed whether that command fits the
 * current state, then calls the player and moves state on, or throws IllegalStateException. The
 * forwarder listeners set state to PREPARED, PLAYBACK_COMPLETED or ERROR when the player calls
 * back, then pass the event to any listener the caller set. For http, https and rtsp sources it
 * also keeps its own position clock in positionOffset and pauseStartTime, which is used while the
 * stream reports a position of 0.
 */
package com.mivorio.dev540689.app603002;

import android.media.MediaPlayer;

import java.io.FileDescriptor;
import java.io.IOException;

public final class AudioPlayer
{
  /**
   * Field initializers run before this body, so the player and the three forwarders already exist
   * when they are linked here.
   */
  AudioPlayer()
  {
    player.setOnPreparedListener(internalPreparedListener);
    player.setOnCompletionListener(internalCompletionListener);
    player.setOnErrorListener(internalErrorListener);
  }

  private boolean isPreparing()
  {
    return (state == MediaPlayerState.PREPARING);
  }

  public final void recreate()
  {
    // The null check covers an earlier release(), which leaves player null.
    if (isPreparing())
      new Thread(new PlayerReleaser(player)).start(); //release on a background thread while preparing
    else if (player != null)
      player.release();

    player = new MediaPlayer();
    setState(MediaPlayerState.IDLE);
    command = PlayerCommand.NONE;

    sourceType = DataSourceType.NONE;
    dataSource = "";
    pauseStartTime = 0;
    positionOffset = 0;

    // A fresh MediaPlayer has no listeners, so the forwarders and any optional listeners already
    // held are attached again.
    player.setOnPreparedListener(internalPreparedListener);
    player.setOnCompletionListener(internalCompletionListener);
    player.setOnErrorListener(internalErrorListener);
    if (bufferingUpdateListener != null) player.setOnBufferingUpdateListener(bufferingUpdateListener);
    if (infoListener != null) player.setOnInfoListener(infoListener);
    if (seekCompleteListener != null) player.setOnSeekCompleteListener(seekCompleteListener);
    if (videoSizeListener != null) player.setOnVideoSizeChangedListener(videoSizeListener);
  }

  public final void setVolume(float left, float right)
  {
    setCommand(PlayerCommand.SET_VOLUME);
    if (isAllowed(PlayerCommand.SET_VOLUME))
    {
      player.setVolume(left, right);
    }
    else
      throw new IllegalStateException();
  }

  public final void seekTo(int pos)
  {
    setCommand(PlayerCommand.SEEK_TO);
    if (isAllowed(PlayerCommand.SEEK_TO))
    {
      player.seekTo(pos);
      // For a stream the tracked position jumps to pos; the clock restarts now only while playing,
      // otherwise it stays at 0 until start().
      if (streaming)
      {
        this.positionOffset = pos;
        this.pauseStartTime = (state == MediaPlayerState.STARTED) ? System.currentTimeMillis() : 0;
      }
    }
    else
      throw new IllegalStateException();
  }

  final void setState(MediaPlayerState value)
  {
    // Writes only on a change, so setting the same state again does nothing.
    if (value != state)
    {
      state = value;
    }
  }

  final void setCommand(PlayerCommand value)
  {
    // Only commands whose isTracked() is true replace command, so it holds the last tracked
    // command issued.
    if (value.isTracked())
      command = value;
  }

  public final void setDataSource(String path)
    throws IOException
  {
    setCommand(PlayerCommand.SET_DATA_SOURCE);
    // Accepted only from IDLE. Any of the three exceptions MediaPlayer may raise puts state in
    // ERROR and is rethrown; any other state throws IllegalStateException.
    if (state == MediaPlayerState.IDLE)
    {
      try
      {
        player.setDataSource(path);
        this.sourceType = DataSourceType.PATH_OR_URL;
        this.dataSource = path;
        setState(MediaPlayerState.INITIALIZED);
        // Must follow setState(INITIALIZED): isNetworkSource returns false unless isActive is
        // true, and IDLE is not in isActive's list.
        this.streaming = this.isNetworkSource();
      }
      catch (IllegalArgumentException e)
      {
        setState(MediaPlayerState.ERROR);
        throw e;
      }
      catch (IllegalStateException e)
      {
        setState(MediaPlayerState.ERROR);
        throw e;
      }
      catch (IOException e)
      {
        setState(MediaPlayerState.ERROR);
        throw e;
      }
    }
    else
      throw new IllegalStateException();
  }

  /**
   * Same rules as setDataSource(String), for a region of an open file such as a bundled asset.
   */
  public final void setDataSource(FileDescriptor fd, long offset, long length)
    throws IOException
  {
    setCommand(PlayerCommand.SET_DATA_SOURCE);
    if (state == MediaPlayerState.IDLE)
    {
      try
      {
        player.setDataSource(fd, offset, length);
        this.sourceType = DataSourceType.FILE_DESCRIPTOR;
        // There is no URL to inspect, so dataSource is cleared and the source is never treated as
        // a stream.
        this.dataSource = "";
        setState(MediaPlayerState.INITIALIZED);
        this.streaming = false;
      }
      catch (IllegalArgumentException e)
      {
        setState(MediaPlayerState.ERROR);
        throw e;
      }
      catch (IllegalStateException e)
      {
        setState(MediaPlayerState.ERROR);
        throw e;
      }
      catch (IOException e)
      {
        setState(MediaPlayerState.ERROR);
        throw e;
      }
    }
    else
      throw new IllegalStateException();
  }

  /**
   * The prepared listener is called when the player reaches PREPARED.
   */
  public final void prepareAsync()
  {
    setCommand(PlayerCommand.PREPARE_ASYNC);
    if (isAllowed(PlayerCommand.PREPARE_ASYNC))
    {
      // Set before the call, so a PREPARED written by the prepared callback is not overwritten
      // with PREPARING afterwards.
      setState(MediaPlayerState.PREPARING);
      player.prepareAsync();
    }
    else
      throw new IllegalStateException();
  }

  /**
   * For streams the clock starts running from the current offset.
   */
  public final void start()
  {
    setCommand(PlayerCommand.START);
    if (isAllowed(PlayerCommand.START))
    {
      player.start();
      // The stream clock starts now; pause() later adds the elapsed time to positionOffset.
      if (streaming)
        pauseStartTime = System.currentTimeMillis();
      setState(MediaPlayerState.STARTED);
    }
    else
      throw new IllegalStateException();
  }

  public final void stop()
  {
    setCommand(PlayerCommand.STOP);
    if (isAllowed(PlayerCommand.STOP))
    {
      player.stop();
      // Stopping a stream returns the tracked position to 0.
      if (streaming)
      {
        pauseStartTime = 0;
        positionOffset = 0;
      }
      setState(MediaPlayerState.STOPPED);
    }
    else
      throw new IllegalStateException();
  }

  /**
   * 0 in states where MediaPlayer has no duration to give.
   */
  public final int getDuration()
  {
    setCommand(PlayerCommand.GET_DURATION);
    return isAllowed(PlayerCommand.GET_DURATION) ? player.getDuration() : 0;
  }

  public final void setOnPreparedListener(MediaPlayer.OnPreparedListener listener)
  {
    preparedListener = listener;
  }

  public final void setOnCompletionListener(MediaPlayer.OnCompletionListener listener)
  {
    completionListener = listener;
  }

  public final void setOnErrorListener(MediaPlayer.OnErrorListener listener)
  {
    errorListener = listener;
  }

  public final void setLooping(boolean looping)
  {
    setCommand(PlayerCommand.SET_LOOPING);
    if (isAllowed(PlayerCommand.SET_LOOPING))
      player.setLooping(looping);
    else
      throw new IllegalStateException();
  }

  public final boolean isActive()
  {
    // Calling isPlaying here also records IS_PLAYING as the command when that command is tracked.
    return isPlaying() || isPaused() || (state == MediaPlayerState.INITIALIZED) || (state == MediaPlayerState.PREPARING) || (state == MediaPlayerState.PREPARED) || (state == MediaPlayerState.PLAYBACK_COMPLETED);
  }

  public final boolean isAllowed(PlayerCommand cmd)
  {
    // The allowed-state rule for each command lives in PlayerCommand itself.
    return cmd.isAllowedIn(state);
  }

  public final boolean isNetworkSource()
  {
    if (isActive() && (sourceType == DataSourceType.PATH_OR_URL))
    {
      String source = dataSource;
      // http, https and rtsp sources are treated as streams
      if ((source != null) &&
        (((source.length() > 4) && "http:".equalsIgnoreCase(source.substring(0, 5))) ||
         ((source.length() > 5) && "https:".equalsIgnoreCase(source.substring(0, 6))) ||
         ((source.length() > 4) && "rtsp:".equalsIgnoreCase(source.substring(0, 5)))))
        return true;
    }
    return false;
  }

  public final boolean isPlaying()
  {
    setCommand(PlayerCommand.IS_PLAYING);
    // Short-circuits, so player.isPlaying() is not called in a state where IS_PLAYING is refused.
    return isAllowed(PlayerCommand.IS_PLAYING) && player.isPlaying();
  }

  public final boolean isPaused()
  {
    return (state == MediaPlayerState.PAUSED);
  }

  public final void pause()
  {
    setCommand(PlayerCommand.PAUSE);
    if (isAllowed(PlayerCommand.PAUSE))
    {
      player.pause();
      // Adds the time played since start or seek. Example: clock started at 10000 ms with offset
      // 0, paused at 13000 ms, so offset becomes 3000 and the clock stops at 0. A second pause
      // adds nothing, because pauseStartTime is then 0.
      if (streaming && (pauseStartTime > 0))
      {
        positionOffset += (System.currentTimeMillis() - pauseStartTime);
        pauseStartTime = 0;
      }
      setState(MediaPlayerState.PAUSED);
    }
    else
      throw new IllegalStateException();
  }

  public final void reset()
  {
    setCommand(PlayerCommand.RESET);
    // No isAllowed check: the player is reset in any state, and state always lands in IDLE, where
    // setDataSource is accepted again.
    player.reset();
    if (streaming)
    {
      pauseStartTime = 0;
      positionOffset = 0;
    }
    setState(MediaPlayerState.IDLE);
  }

  public final synchronized void release()
  {
    // Read before setState(RELEASING) replaces PREPARING, which would make this check false.
    boolean preparing = isPreparing();
    setCommand(PlayerCommand.RELEASE);
    setState(MediaPlayerState.RELEASING);
    if (preparing)
      new Thread(new PlayerReleaser(player)).start(); //release on a background thread while preparing
    else
      player.release();
    setState(MediaPlayerState.RELEASED);
    // recreate() checks for null before releasing and installs a new player.
    player = null;
  }

  public final int getCurrentPosition()
  {
    setCommand(PlayerCommand.GET_CURRENT_POSITION);
    int currentPosition;
    if (isAllowed(PlayerCommand.GET_CURRENT_POSITION))
    {
      if (streaming)
      {
        currentPosition = player.getCurrentPosition();
        // A stream reporting 0 gets the tracked value: positionOffset plus the time since
        // pauseStartTime while running, else positionOffset alone. Example: offset 5000 with the
        // clock started 2000 ms ago gives 7000. With both at 0 the result stays 0.
        if (currentPosition == 0)
        {
          // the stream reports 0, so use the tracked position instead
          if ((positionOffset > 0) || (pauseStartTime > 0))
            currentPosition = (int)((pauseStartTime > 0) ? positionOffset + (System.currentTimeMillis() - pauseStartTime) : positionOffset);
        }
        else
        {
          // Once the player reports a real position, tracking is dropped and streaming turns
          // false, so later calls read the player directly.
          positionOffset = 0;
          pauseStartTime = 0;
          streaming = false;
        }
      }
      else
        currentPosition = player.getCurrentPosition();
    }
    else
      currentPosition = 0;
    return currentPosition;
  }

  /**
   * Set to null by release(); recreate() replaces it.
   */
  MediaPlayer player = new MediaPlayer();
  /**
   * volatile, so a state write on one thread is seen by reads on any other.
   */
  volatile MediaPlayerState state = MediaPlayerState.IDLE;
  volatile PlayerCommand command = PlayerCommand.NONE;
  DataSourceType sourceType = DataSourceType.NONE;
  String dataSource = "";
  /**
   * These stay attached to the player; they update state, then call the caller-set listeners held
   * in the fields below.
   */
  private MediaPlayer.OnPreparedListener internalPreparedListener = new PreparedForwarder(this);
  private MediaPlayer.OnCompletionListener internalCompletionListener = new CompletionForwarder(this);
  private MediaPlayer.OnErrorListener internalErrorListener = new ErrorForwarder(this);
  MediaPlayer.OnPreparedListener preparedListener;
  MediaPlayer.OnCompletionListener completionListener;

  private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;
  MediaPlayer.OnErrorListener errorListener;
  private MediaPlayer.OnVideoSizeChangedListener videoSizeListener;
  MediaPlayer.OnSeekCompleteListener seekCompleteListener;
  MediaPlayer.OnInfoListener infoListener;
  boolean streaming;
  /**
   * Wall-clock milliseconds when the stream clock last started; 0 means it is stopped.
   */
  long pauseStartTime;
  /**
   * Stream position in milliseconds, counted up to pauseStartTime.
   */
  long positionOffset;
}
