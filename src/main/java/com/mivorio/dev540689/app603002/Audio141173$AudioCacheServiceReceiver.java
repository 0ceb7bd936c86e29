/*
 * Receives cache broadcasts and ignores each one; onReceive never reads the activity field it
 * holds.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141173$AudioCacheServiceReceiver
extends BroadcastReceiver {
    Audio141173 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling here.
	}
}
