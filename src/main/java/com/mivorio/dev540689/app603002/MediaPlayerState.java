/*
 * PlayerCommand lists, for each MediaPlayer call, the subset of these states it is valid in.
 */
package com.mivorio.dev540689.app603002;

/**
 * The MediaPlayer state machine as AudioPlayer tracks it.
 */
public enum MediaPlayerState
{
  IDLE,
  INITIALIZED,
  PREPARING,
  PREPARED,
  STARTED,
  PAUSED,
  STOPPED,
  PLAYBACK_COMPLETED,
  ERROR,
  RELEASING,
  RELEASED
}
