/*
 * Holds one MediaPlayer and releases it when run; after that the player must not be used again.
 */
package com.mivorio.dev540689.app603002;

import android.media.MediaPlayer;

/**
 * Releases a MediaPlayer; run on a background thread because releasing while preparing can block.
 */
final class PlayerReleaser implements Runnable
{
  PlayerReleaser(MediaPlayer player)
  {
    this.player = player;
  }

  public final void run()
  {
    player.release();
  }

  private final MediaPlayer player;
}
