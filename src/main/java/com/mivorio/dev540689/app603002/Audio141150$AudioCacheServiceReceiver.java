/*
 * Accepts any broadcast and does nothing with it, because onReceive is empty and never reads the
 * activity field.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141150$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio141150 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
