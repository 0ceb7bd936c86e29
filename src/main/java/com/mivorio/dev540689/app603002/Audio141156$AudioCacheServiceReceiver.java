/*
 * A broadcast receiver that ignores every intent it receives and only holds a reference to the
 * activity.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141156$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio141156 activity;

    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        // nothing to do
    }
}
