/*
 * Receives the ringtone service's success and error broadcasts and tells them apart by action, but
 * does nothing for either.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141156$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio141156 activity;

    public Audio141156$SetRingtoneReceiver(final Audio141156 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        final String action = intent.getAction();
        // Both branches are empty, so the outcome of setting a ringtone is not shown to the user
        // here.
        if ("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action))
        {
        }
        else if ("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action))
        {
        }
    }
}
