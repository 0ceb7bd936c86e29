/*
 * Turns user drags on the progress seek bar into seeks on the Audio141176 service and keeps the
 * time label in step with the thumb.
 */
package com.mivorio.dev540689.app603002;

import android.widget.SeekBar;

final class ProgressSeekListener3
    implements android.widget.SeekBar.OnSeekBarChangeListener
{

    ProgressSeekListener3(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // setProgress calls made by code report fromUser false and are ignored here; the label
        // still follows the drag when canSeek() blocks the seek.
        if(fromUser && activity.service != null)
        {
            if(activity.canSeek())
                activity.service.seekTo(progress);
            activity.setTimeText(TimeFormat.format(progress));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }

    final Audio141176 activity;
}
