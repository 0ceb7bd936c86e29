/*
 * Broadcast receiver holding a package-visible reference to the Audio141159 activity, which
 * onReceive reads into a local.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141159$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio141159 activity;

    public void onReceive(Context context, Intent intent) {
        Audio141159 activity = this.activity;
    }
}
