/*
 * Updates the progress once per second: it copies the service position into the seek bar and time
 * label, and reposts itself after 1000 ms only while playing.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable2 implements Runnable
{
    final Audio141151 audio;
    ProgressUpdateRunnable2(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        if(audio.audioService != null)
        {
            if(audio.seekBar != null)
            {
                int i = audio.audioService.getCurrentPosition();
                // A position of -1 shows "0:00" instead of a formatted time, and the bar is still
                // given -1.
                if(i != -1)
                {
                    audio.seekBar.setProgress(i);
                    audio.setCurrentTime(TimeFormat.format(i));
                } else
                {
                    audio.seekBar.setProgress(i);
                    audio.setCurrentTime("0:00");
                }
                // When playback stops, nothing is reposted, so the loop ends until something posts
                // progressUpdater again.
                if(audio.audioService.isPlaying())
                    audio.seekBar.postDelayed(audio.progressUpdater, 1000L);
            }
        }
    }
}
