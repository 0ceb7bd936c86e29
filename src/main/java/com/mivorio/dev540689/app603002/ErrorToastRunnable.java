/*
 * Removes dialog 3 and shows a long toast saying that track info could not be loaded.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class ErrorToastRunnable implements Runnable
{
    final Audio141150 audio;
    ErrorToastRunnable(Audio141150 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        audio.removeDialog(3);
        // A duration of 1 is Toast.LENGTH_LONG.
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
