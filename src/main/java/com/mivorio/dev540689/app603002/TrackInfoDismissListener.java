/*
 * Clears showingTrackInfo on Audio141166 when any button of the track-info dialog is clicked,
 * whatever its which value.
 */
package com.mivorio.dev540689.app603002;

import android.content.DialogInterface;

final class TrackInfoDismissListener implements DialogInterface.OnClickListener {
	final Audio141166 audio;

	TrackInfoDismissListener(final Audio141166 audio) {
		this.audio = audio;
	}

	public final void onClick(final DialogInterface dialog, final int which) {
		this.audio.showingTrackInfo = false;
	}
}
