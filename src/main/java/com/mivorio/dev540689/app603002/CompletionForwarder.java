/*
 * Records PLAYBACK_COMPLETED on its AudioPlayer when playback finishes, then calls the caller's
 * completion listener if one is set.
 */
package com.mivorio.dev540689.app603002;

import android.media.MediaPlayer;

final class CompletionForwarder implements MediaPlayer.OnCompletionListener
{
  CompletionForwarder(AudioPlayer host)
  {
    this.audioPlayer = host;
  }

  public final void onCompletion(MediaPlayer player)
  {
    this.audioPlayer.setState(MediaPlayerState.PLAYBACK_COMPLETED);
    if (this.audioPlayer.completionListener != null) this.audioPlayer.completionListener.onCompletion(player);
  }

  final AudioPlayer audioPlayer;
}
