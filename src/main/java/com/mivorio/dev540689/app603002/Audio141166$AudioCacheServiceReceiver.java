/*
 * Receives audio cache service broadcasts; onReceive only calls the static isCacheLoggingEnabled
 * check, so the activity is left unchanged.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141166$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio141166 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Audio141166.isCacheLoggingEnabled();
	}
}
