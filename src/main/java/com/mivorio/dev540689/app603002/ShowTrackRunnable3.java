package com.mivorio.dev540689.app603002;

/**
 * Shows the track-info dialog with only the title and description, with no metadata lookup.
 */
final class ShowTrackRunnable3 implements Runnable {

	final Audio141172 audio;
	final AudioItem item;

	ShowTrackRunnable3(Audio141172 audio, AudioItem item) {
		this.audio = audio;
		this.item = item;
	}

	@Override
	public final void run() {
		// The old dialog and fields are cleared first, so values from a previous track never show.
		audio.removeDialog(3);
		audio.pendingItem = null;
		audio.infoTask = null;
		audio.trackTitle = item.getTitle();
		audio.trackArtist = "";
		audio.trackAlbum = "";
		audio.trackYear = "";
		audio.trackShoutcast = "";
		audio.trackDescription = item.getDescription();
		audio.trackInfoScrollY = 0;
		audio.showingTrackInfo = true;
		audio.showDialog(2);
	}
}
