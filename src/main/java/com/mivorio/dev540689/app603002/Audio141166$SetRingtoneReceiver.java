/*
 * Listens for the ringtone service's RINGTONE_SET and ERROR broadcasts and is registered by the
 * activity in onStart. Both branches are empty, so neither broadcast changes the screen.
 */
package com.mivorio.dev540689.app603002;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio141166$SetRingtoneReceiver extends BroadcastReceiver
	{
		/**
		 * Owning activity, set in the constructor.
		 */
		final Audio141166 activity;

		public Audio141166$SetRingtoneReceiver(Audio141166 activity)
		{
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent)
		{
			String action = intent.getAction();
			if ("com.mivorio.dev540689.app603002.SetRingtoneService.RINGTONE_SET".equals(action))
			{
			}
			else if ("com.mivorio.dev540689.app603002.SetRingtoneService.ERROR".equals(action))
			{
			}
		}
	}
