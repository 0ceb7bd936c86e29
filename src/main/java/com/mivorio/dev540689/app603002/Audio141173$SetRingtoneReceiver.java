/*
 * Listens, on behalf of the activity, for the success and error broadcasts of the ringtone
 * service; the activity registers it in onStart and unregisters it in onStop. Neither of the two
 * recognized actions changes anything.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141173$SetRingtoneReceiver
extends BroadcastReceiver{
	final Audio141173 activity;
	
	public Audio141173$SetRingtoneReceiver (Audio141173 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action))
		{
		}
		else if ("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action))
		{
		}
	}
}
