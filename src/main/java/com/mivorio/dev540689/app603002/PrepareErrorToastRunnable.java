/*
 * Removes dialog 3 and shows a long toast (duration 1) saying that track info could not be loaded.
 */
package com.mivorio.dev540689.app603002;

import android.widget.Toast;

final class PrepareErrorToastRunnable implements Runnable
{
    final Audio141151 audio;
    PrepareErrorToastRunnable(Audio141151 audio)
    {
        this.audio = audio;
    }

    public final void run()
    {
        audio.removeDialog(3);
        Toast.makeText(audio, R.string.unable_to_get_track_info, 1).show();
    }
}
