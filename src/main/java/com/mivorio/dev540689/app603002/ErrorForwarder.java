/*
 * Puts its AudioPlayer in ERROR, then returns the caller listener's verdict, or false without one,
 * which makes MediaPlayer also call the completion listener.
 */
package com.mivorio.dev540689.app603002;

import android.media.MediaPlayer;

final class ErrorForwarder implements MediaPlayer.OnErrorListener
{
  ErrorForwarder(AudioPlayer host)
  {
    this.audioPlayer = host;
  }

  public final boolean onError(MediaPlayer player, int what, int extra)
  {
    this.audioPlayer.setState(MediaPlayerState.ERROR);
    return (this.audioPlayer.errorListener != null) && this.audioPlayer.errorListener.onError(player, what, extra);
  }

  final AudioPlayer audioPlayer;
}
