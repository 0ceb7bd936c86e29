package com.mivorio.dev540689.app603002;

/**
 * Replaces any progress dialog with the track-info dialog for a resolved item.
 */
final class PlayTrackDialogRunnable implements Runnable {

	final Audio141172 audio;
	final AudioItem item;
	final PlaybackResult info;

	PlayTrackDialogRunnable(Audio141172 audio, AudioItem item, PlaybackResult info) {
		this.audio = audio;
		this.item = item;
		this.info = info;
	}

	@Override
	public final void run() {
		// Dialog 3 is removed first so the progress dialog and dialog 2 are never shown together.
		audio.removeDialog(3);
		Audio141172.showTrackInfoAsync(audio, item, info);
		Audio141172.updateTrackInfoViews(audio);
		audio.showingTrackInfo = true;
		audio.showDialog(2);
		Audio141172.setTitleText(audio, item.getId());
	}
}
