package com.mivorio.dev540689.app603002;

/**
 * Swaps the loading dialog for the track-info dialog once the result is ready.
 */
final class SecondaryTrackInfoRunnable implements Runnable {
	final Audio141170 audio;
	final AudioItem item;
	final PlaybackResult result;

	SecondaryTrackInfoRunnable(final Audio141170 audio, final AudioItem item, final PlaybackResult result) {
		this.audio = audio;
		this.item = item;
		this.result = result;
	}

	public final void run() {
		this.audio.removeDialog(3);
		Audio141170.dispatchTrackInfo(this.audio, this.item, this.result);
		Audio141170.updateTrackInfoView(this.audio);
		this.audio.showingTrackInfo = true;
		this.audio.showDialog(2);
		Audio141170.setTrackTitle(this.audio, this.item.getId());
	}
}
