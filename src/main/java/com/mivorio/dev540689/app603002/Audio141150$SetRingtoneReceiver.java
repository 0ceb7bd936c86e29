/*
 * Receives the ringtone service's success and error broadcasts without acting on either. The
 * activity registers it in onStart and unregisters it in onStop.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141150$SetRingtoneReceiver extends
		BroadcastReceiver {

	final Audio141150 activity;

	public Audio141150$SetRingtoneReceiver(Audio141150 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action)) {
		}
	}

}
