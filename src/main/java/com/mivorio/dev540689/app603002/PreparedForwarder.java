/*
 * Records PREPARED on its AudioPlayer when asynchronous preparation ends, then calls the caller's
 * prepared listener if one is set.
 */
package com.mivorio.dev540689.app603002;

import android.media.MediaPlayer;

final class PreparedForwarder implements MediaPlayer.OnPreparedListener
{
  PreparedForwarder(AudioPlayer host)
  {
    this.audioPlayer = host;
  }

  public final void onPrepared(MediaPlayer player)
  {
    this.audioPlayer.setState(MediaPlayerState.PREPARED);
    if (this.audioPlayer.preparedListener != null) this.audioPlayer.preparedListener.onPrepared(player);
  }

  final AudioPlayer audioPlayer;
}
