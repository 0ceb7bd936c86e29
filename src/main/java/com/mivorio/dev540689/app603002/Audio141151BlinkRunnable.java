/*
 * Toggles the visibility of the audio object's currentTimeView each time it runs, so posting it
 * repeatedly makes the label blink. The shared blinkOn flag keeps the phase between runs.
 */
package com.mivorio.dev540689.app603002;

/**
 * Each run shows or hides the current time label and flips the flag, so repeated posts make it
 * blink.
 */
final class Audio141151BlinkRunnable implements Runnable
{
    final Audio141151 audio;
    Audio141151BlinkRunnable(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        if(audio.currentTimeView != null)
        {
            // 0 is View.VISIBLE and 4 is View.INVISIBLE, which hides the label but keeps its space
            // in the layout.
            if(audio.blinkOn)
                audio.currentTimeView.setVisibility(0);
            else
                audio.currentTimeView.setVisibility(4);
            boolean nextOn;
            if(!audio.blinkOn)
                nextOn = true;
            else
                nextOn = false;
            // Flipping after the visibility change means the next run does the opposite.
            audio.blinkOn = nextOn;
        }
    }
}
