/*
 * Turns user drags on the progress seek bar into seeks on the Audio141177 audio service and keeps
 * the time label in step with the thumb.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class AltProgressSeekListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    AltProgressSeekListener(Audio141177 audio141177)
    {
        activity = audio141177;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Programmatic setProgress calls, such as those from the periodic updater, arrive with
        // fromUser false and are ignored; the label still follows the drag even when canSeek()
        // blocks the seek.
        if(fromUser && activity.audioService != null)
        {
            if(activity.canSeek())
                activity.audioService.seekTo(progress);
            activity.setTimeText(TimeFormat.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final Audio141177 activity;
}
