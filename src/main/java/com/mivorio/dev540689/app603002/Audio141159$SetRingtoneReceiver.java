/*
 * Receives the set-ringtone service's RINGTONE_SET and ERROR broadcasts for the Audio141159
 * activity given to its constructor; the activity registers it in onStart and unregisters it in
 * onStop, and neither action changes the activity.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141159$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio141159 activity;

    public Audio141159$SetRingtoneReceiver(final Audio141159 activity) {
        super();
        this.activity = activity;
    }

    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action);
        }
    }
}
