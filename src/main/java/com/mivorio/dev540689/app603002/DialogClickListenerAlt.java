/*
 * A click on any button of the attached dialog clears showingTrackInfo on Audio141178, whatever
 * index arrives.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class DialogClickListenerAlt implements DialogInterface.OnClickListener {
	final Audio141178 activity;
	
	DialogClickListenerAlt(Audio141178 activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.showingTrackInfo = false;
	}
}
