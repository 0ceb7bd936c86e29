/*
 * Each command carries a tracked flag and the set of MediaPlayerState values in which MediaPlayer
 * accepts it. isAllowedIn is a lookup in that EnumSet. NONE, RESET and RELEASE accept every state,
 * including ERROR. START is refused in STOPPED, so a stopped player must go through PREPARE_ASYNC
 * again first.
 */
package com.mivorio.dev540689.app603002;

import static com.mivorio.dev540689.app603002.MediaPlayerState.*;

import java.util.EnumSet;

/**
 * The MediaPlayer calls AudioPlayer makes, each with the states MediaPlayer accepts it in.
 */
public enum PlayerCommand
{
  NONE(true, EnumSet.allOf(MediaPlayerState.class)),
  SET_VOLUME(true, EnumSet.of(IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED)),
  SEEK_TO(true, EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
  SET_DATA_SOURCE(true, EnumSet.of(IDLE)),
  SET_LOOPING(true, EnumSet.of(IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED)),
  IS_PLAYING(false, EnumSet.of(IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED)),
  PAUSE(true, EnumSet.of(STARTED, PAUSED, PLAYBACK_COMPLETED)),
  RESET(true, EnumSet.allOf(MediaPlayerState.class)),
  RELEASE(true, EnumSet.allOf(MediaPlayerState.class)),
  GET_CURRENT_POSITION(false, EnumSet.of(IDLE, INITIALIZED, PREPARING, PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED)),
  START(true, EnumSet.of(PREPARED, STARTED, PAUSED, PLAYBACK_COMPLETED)),
  STOP(true, EnumSet.of(PREPARED, STARTED, STOPPED, PAUSED, PLAYBACK_COMPLETED)),
  /**
   * Valid only once a data source is set (INITIALIZED) or after a stop (STOPPED).
   */
  PREPARE_ASYNC(true, EnumSet.of(INITIALIZED, STOPPED)),
  GET_DURATION(false, EnumSet.of(PREPARED, STARTED, PAUSED, STOPPED, PLAYBACK_COMPLETED));

  PlayerCommand(boolean tracked, EnumSet<MediaPlayerState> allowed)
  {
    this.tracked = tracked;
    this.allowed = allowed;
  }

  /**
   * Queries are not tracked, so they do not replace the last command.
   */
  public final boolean isTracked()
  {
    return tracked;
  }

  public final boolean isAllowedIn(MediaPlayerState state)
  {
    // EnumSet.contains is a bit test, so checking before every call costs little.
    return allowed.contains(state);
  }

  private final boolean tracked;
  private final EnumSet<MediaPlayerState> allowed;
}
