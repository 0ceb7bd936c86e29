/*
 * Refreshes the Audio141176 progress bar and time label from the service's current position. It
 * reposts itself after 1000 ms only while the service reports playing, so updates stop by
 * themselves when playback stops.
 */
package com.mivorio.dev540689.app603002;

final class ProgressUpdateRunnable7
    implements Runnable
{

    ProgressUpdateRunnable7(Audio141176 audio141176)
    {
        activity = audio141176;
    }

    public final void run()
    {
        if(activity.service != null)
            if(activity.progressBar != null)
            {
                int i = activity.service.getCurrentPosition();
                // A position of -1 gets the label "0:00" instead of a formatted time.
                if(i != -1)
                {
                    activity.progressBar.setProgress(i);
                    activity.setTimeText(TimeFormat.format(i));
                } else
                {
                    activity.progressBar.setProgress(i);
                    activity.setTimeText("0:00");
                }
                // Nothing is reposted when paused or stopped, so progressUpdater must be posted
                // again when playback resumes.
                if(activity.service.isPlaying())
                    activity.progressBar.postDelayed(activity.progressUpdater, 1000L);
            }
    }

    final Audio141176 activity;
}
