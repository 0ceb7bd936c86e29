package com.mivorio.dev540689.app603002;

final class ApplyTrackInfoRunnable2 implements Runnable {
	final AudioItem item;
	final PlaybackResult result;
	final AudioActivity2 audio;

	ApplyTrackInfoRunnable2(AudioActivity2 audio, AudioItem audioitem, PlaybackResult playbackresult) {
		this.audio = audio;
				item = audioitem;
				result = playbackresult;
	}

    @Override
    public final void run() {
        audio.removeDialog(3);
        audio.applyTrackInfo(item, result);
        audio.prepareTrackDialog();
        audio.showingTrackInfo = true;
        audio.showDialog(2);
        audio.startLoadingTrack(item.getId());
    }
}
